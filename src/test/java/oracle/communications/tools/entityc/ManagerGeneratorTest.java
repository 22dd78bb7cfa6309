/*
 * Tests that ManagerGenerator turns entities carrying a "generateManager" capability into a
 * manager interface in the interface's own package and an implementation in a fixed impl package,
 * both written under "src" in a temporary directory. Each test registers entities through the
 * entity helper, calls generate once, then reads the sources back and checks them by substring and
 * by occurrence counts. Some tests also check which manager ends up registered in the metadata.
 */
package oracle.communications.tools.entityc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagerGeneratorTest {

    /**
     * JUnit supplies a fresh directory for each test, and setUp points the output directory at it,
     * so files never carry over between tests.
     */
    @TempDir
    Path outputDir;

    private MetadataContainer metadata;
    private ManagerGenerator generator;

    /**
     * Metadata and generator are rebuilt before each test, so entities and registered managers
     * from one test cannot reach another.
     */
    @BeforeEach
    void setUp() throws Exception {
        metadata = new MetadataContainer();
        Configuration config = new Configuration();
        config.outputDir = outputDir.toString();
        generator = new ManagerGenerator( metadata, config );
    }

    /**
     * The operations string, such as ":create:read", "all" or null, is stored under the "all"
     * parameter, and the entity is registered under its own name.
     */
    private EntityDef entity( String name, String operations ) {
        EntityDef entity = CoreCapabilityListenerTest.entity( name );
        Map<String, String> params = new HashMap<String, String>();
        params.put( "mgrJavaInterface", "com.example." + name + "Manager" );
        params.put( "all", operations );
        entity.getCapabilities().put( "generateManager", params );
        metadata.getEntities().put( name, entity );
        return entity;
    }

    private String read( String path ) throws Exception {
        return Files.readString( outputDir.resolve( "src" ).resolve( path ) );
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
     * counts: "aXbX" split on "X" gives three pieces, meaning two matches. Quoting makes the
     * parentheses and braces in signatures literal.
     */
    private static int count( String text, String part ) {
        return text.split( java.util.regex.Pattern.quote( part ), -1 ).length - 1;
    }

    @Test
    void writesInterfaceAndImplementationForSelectedOperations() throws Exception {
        // Only create and read are requested, so the interface must contain make, create and find
        // but neither update nor delete.
        entity( "Site", ":create:read" );
        generator.generate();

        String intf = read( "com/example/SiteManager.java" );
        assertTrue( intf.contains( "package com.example;" ) );
        assertTrue( intf.contains( "import com.example.Site;" ) );
        assertTrue( intf.contains( "public interface SiteManager extends PersistenceManager {" ) );
        assertTrue( intf.contains( "public Site make();" ) );
        assertTrue( intf.contains( "public Site create(Site entity);" ) );
        assertTrue( intf.contains( "public Site find(long entityId);" ) );
        assertFalse( intf.contains( "update(" ) );
        assertFalse( intf.contains( "delete(" ) );

        String impl = read( "oracle/communications/platform/manager/impl/SiteManagerImpl.java" );
        assertTrue( impl.contains( "import com.example.impl.SiteDAO;" ) );
        assertTrue( impl.contains( "public class SiteManagerImpl extends PersistenceManagerBean implements com.example.SiteManager {" ) );
        assertTrue( impl.contains( "return new SiteDAO();" ) );
        assertEquals( 1, count( impl, "public Site find(long entityId) {" ) );
        assertFalse( impl.contains( "delete(" ) );

        ClassDef manager = metadata.getManager( "com.example.SiteManager" );
        assertEquals( "oracle.communications.platform.manager.impl.SiteManagerImpl", manager.getJavaClass() );
    }

    @Test
    void findByIdIsWrittenOnceWhateverTheOperations() throws Exception {
        // These four cases cover every operation, read with delete, delete only, and no value at
        // all.
        entity( "All", "all" );
        entity( "ReadDelete", ":read:delete" );
        entity( "Delete", ":delete" );
        entity( "Unset", null );
        generator.generate();

        for ( String name : new String[] { "All", "ReadDelete", "Delete", "Unset" } ) {
            String impl = read( "oracle/communications/platform/manager/impl/" + name + "ManagerImpl.java" );
            assertEquals( 1, count( impl, "public " + name + " find(long entityId) {" ), name );
            // The delete method is expected in each implementation, including those whose
            // operations omit delete.
            assertTrue( impl.contains( "public void delete(long entityId) {" ), name );
        }
        String all = read( "oracle/communications/platform/manager/impl/AllManagerImpl.java" );
        assertTrue( all.contains( "public All update(All entity) {" ) );
        assertTrue( all.contains( "finder.findByEntity(entity, parameters)" ) );
        assertTrue( read( "com/example/AllManager.java" ).contains( "public void delete(long entityId);" ) );
    }

    @Test
    void registrationAndSkipping() throws Exception {
        EntityDef custom = entity( "Site", "all" );
        // The custom class replaces the default in the factory method's return, while the DAO
        // import is still expected.
        custom.setCustomImplementationClass( "com.example.custom.SiteImpl" );
        // A manager is registered in advance under the same interface name. The assertSame below
        // requires generate to keep it rather than replace it, with the count staying at one.
        ClassDef first = new ClassDef();
        metadata.addManager( "com.example.SiteManager", first );
        // This entity has no "generateManager" capability, so no interface file is expected for
        // it.
        EntityDef plain = CoreCapabilityListenerTest.entity( "Plain" );
        metadata.getEntities().put( "Plain", plain );
        generator.generate();

        String impl = read( "oracle/communications/platform/manager/impl/SiteManagerImpl.java" );
        assertTrue( impl.contains( "return new com.example.custom.SiteImpl();" ) );
        assertTrue( impl.contains( "import com.example.impl.SiteDAO;" ) );
        assertSame( first, metadata.getManager( "com.example.SiteManager" ) );
        assertEquals( 1, metadata.getManagers().size() );
        assertFalse( Files.exists( outputDir.resolve( "src/com/example/PlainManager.java" ) ) );
    }
}
