/*
 * Exercises CoreCapabilityListener on in-memory entities: parsing boolean capabilities and
 * generateManager elements, post-processing a MetadataContainer into managers and annotations, and
 * the Java text each generation hook writes. Hooks run through written, which captures a
 * PrintWriter's output as a String so tests can compare it exactly or search it. Each test gets a
 * fresh generator over empty metadata. The one shared state is the static
 * Configuration.generatePopulatedFieldMap, which the test that sets it restores in a finally
 * block.
 */
package oracle.communications.tools.entityc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class CoreCapabilityListenerTest {

    /**
     * JUnit Jupiter makes a new test instance per method by default, so each test has its own
     * listener.
     */
    private final CoreCapabilityListener listener = new CoreCapabilityListener();

    /**
     * JUnit creates this folder before the test and deletes it afterwards; it serves as outputDir
     * for the generated manager sources.
     */
    @TempDir
    Path outputDir;

    private EntityGenerator generator;

    @BeforeEach
    void setUp() throws Exception {
        generator = new EntityGenerator( new MetadataContainer(), new Configuration() );
    }

    /**
     * Does not register the entity in any container; tests that need that put it in themselves.
     */
    static EntityDef entity( String name ) {
        EntityDef entity = new EntityDef();
        entity.setName( name );
        entity.setJavaInterface( "com.example." + name );
        entity.setImplPackage( "com.example.impl" );
        return entity;
    }

    static Element element( String xml ) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) ).getDocumentElement();
    }

    /**
     * Names in list order, so assertions check both which attributes exist and their order.
     */
    static List<String> names( EntityDef entity ) {
        List<String> names = new ArrayList<String>();
        for ( AttributeDef attribute : entity.getAttributes() ) {
            names.add( attribute.getName() );
        }
        return names;
    }

    /** Runs a hook that writes generated Java and returns what it wrote. */
    interface Hook {
        void write( PrintWriter writer ) throws Exception;
    }

    /**
     * Returns everything the hook printed, or "" when it printed nothing, which is how tests show
     * a hook stayed silent.
     */
    static String written( Hook hook ) throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter( out );
        hook.write( writer );
        writer.flush();
        return out.toString();
    }

    @Test
    void booleanCapabilitiesAddTheirAttributes() throws Exception {
        EntityDef entity = entity( "Site" );
        // "TRUE" is accepted because isTrue ignores case.
        listener.parseCapability( entity, "timeBound", "TRUE" );
        listener.parseCapability( entity, "trackable", "true" );
        listener.parseCapability( entity, "accessControlled", "true" );
        // Nine attributes in capability order: timeBound gives two, trackable four,
        // accessControlled three.
        assertEquals( List.of( "startDate", "endDate", "lastModifiedDate", "lastModifiedUser", "createdDate",
                "createdUser", "partition", "owner", "permissions" ), names( entity ) );
        assertEquals( "java.util.Date", entity.getAttribute( "startDate" ).getJavaType() );
        assertEquals( "timeBound", entity.getAttribute( "endDate" ).getCapability() );
        assertEquals( List.of( "timeBound", "trackable", "accessControlled" ), List.copyOf( entity.getCapabilities().keySet() ) );
    }

    @Test
    void repeatedInheritedOrFalseCapabilitiesAddNothing() throws Exception {
        EntityDef parent = entity( "Base" );
        EntityDef child = entity( "Child" );
        EntityDef grandChild = entity( "GrandChild" );
        child.setParent( parent );
        grandChild.setParent( child );
        // Per capability: the second true on parent adds nothing, grandChild inherits it from
        // parent through child, and child's false and null values are not even recorded.
        for ( String capability : List.of( "timeBound", "trackable", "accessControlled" ) ) {
            listener.parseCapability( parent, capability, "true" );
            listener.parseCapability( parent, capability, "true" );
            listener.parseCapability( grandChild, capability, "true" );
            listener.parseCapability( child, capability, "false" );
            listener.parseCapability( child, capability, null );
        }
        // Nine, not eighteen, so a repeated capability is ignored.
        assertEquals( 9, parent.getAttributes().size() );
        assertTrue( grandChild.getAttributes().isEmpty() );
        assertTrue( child.getAttributes().isEmpty() );
        assertTrue( child.getCapabilities().isEmpty() );
    }

    @SuppressWarnings( "unchecked" )
    private Map<String, String> manager( String xml ) throws Exception {
        EntityDef entity = entity( "Site" );
        listener.parseCapability( entity, element( xml ) );
        // Null when the element was not generateManager; otherwise the parameter map the cast
        // expects.
        return (Map<String, String>) entity.getCapabilities().get( "generateManager" );
    }

    @Test
    void generateManagerElementGivesInterfaceAndOperations() throws Exception {
        Map<String, String> params = manager(
                "<generateManager><operation name=\"create\"/><operation name=\"read\"/></generateManager>" );
        // Without an interface attribute the interface is oracle.communications.platform.manager
        // plus the entity name plus "Manager".
        assertEquals( "oracle.communications.platform.manager.SiteManager", params.get( "mgrJavaInterface" ) );
        // Operations are joined, each with a leading colon: create then read gives ":create:read".
        assertEquals( ":create:read", params.get( "all" ) );

        // A blank interface falls back to the default, and an operation named all stays "all".
        params = manager( "<generateManager interface=\" \"><operation name=\"all\"/></generateManager>" );
        assertEquals( "oracle.communications.platform.manager.SiteManager", params.get( "mgrJavaInterface" ) );
        assertEquals( "all", params.get( "all" ) );

        // Naming all four of create, read, update and delete, in any order, collapses to "all".
        params = manager( "<generateManager interface=\"com.example.SiteManager\"><operation name=\"read\"/>"
                + "<operation name=\"update\"/><operation name=\"delete\"/><operation name=\"create\"/></generateManager>" );
        assertEquals( "com.example.SiteManager", params.get( "mgrJavaInterface" ) );
        assertEquals( "all", params.get( "all" ) );

        // An element with no operations also means "all".
        assertEquals( "all", manager( "<generateManager/>" ).get( "all" ) );
        assertNull( manager( "<other/>" ) );
    }

    @Test
    void postProcessMetadataGeneratesManagersAndCompletesEntities() throws Exception {
        MetadataContainer metadata = new MetadataContainer();
        Configuration config = new Configuration();
        config.outputDir = outputDir.toString();
        ClassDef platformSpec = new ClassDef();
        // The entity's own manager below shares the simple name CharacteristicManager with this
        // one.
        metadata.addManager( "oracle.communications.platform.persistence.CharacteristicManager", new ClassDef() );
        metadata.addManager( "oracle.communications.platform.persistence.SpecManager", platformSpec );

        EntityDef site = entity( "Site" );
        listener.parseCapability( site, "accessControlled", "true" );
        listener.parseCapability( site, element( "<generateManager interface=\"com.example.CharacteristicManager\"/>" ) );
        AttributeDef ref = new AttributeDef();
        ref.setName( "site" );
        ref.setWeakReference( true );
        site.getAttributes().add( ref );
        ref = new AttributeDef();
        ref.setName( "siteRef" );
        site.getAttributes().add( ref );
        EntityDef bare = entity( "Bare" );
        // Put straight into the map, bypassing parseCapability, so Bare has the capability but
        // none of its attributes until postProcessMetadata adds them.
        bare.getCapabilities().put( "accessControlled", "true" );
        metadata.getEntities().put( "Site", site );
        metadata.getEntities().put( "Bare", bare );

        listener.postProcessMetadata( metadata, config );

        // The platform CharacteristicManager is gone, SpecManager stays, and the entity's manager
        // follows it; its source lands at outputDir/src plus its package path.
        assertEquals( List.of( "oracle.communications.platform.persistence.SpecManager", "com.example.CharacteristicManager" ),
                List.copyOf( metadata.getManagers().keySet() ) );
        assertTrue( Files.exists( outputDir.resolve( "src/com/example/CharacteristicManager.java" ) ) );
        // Site's accessControlled attributes, already added by parseCapability, are not added
        // again and stay ahead of the declared site and siteRef.
        assertEquals( List.of( "partition", "owner", "permissions", "site", "siteRef" ), names( site ) );
        assertEquals( List.of( "partition", "owner", "permissions" ), names( bare ) );
        // The weak reference site gives its sibling siteRef an identifier annotation naming it,
        // while site itself gets none.
        assertEquals( List.of( "@IESWeakRefIdentifier(fieldName=\"site\")" ), site.getAttribute( "siteRef" ).getAnnotations() );
        assertTrue( site.getAttribute( "site" ).getAnnotations().isEmpty() );
    }

    @Test
    void timeBoundWritesValidForCode() throws Exception {
        EntityDef site = entity( "Site" );
        listener.parseCapability( site, "timeBound", "true" );

        // Only the separator and interface are written, continuing an implements list the caller
        // has begun.
        assertEquals( ", oracle.communications.inventory.api.TimeBound",
                written( w -> listener.addExtendedInterface( w, "timeBound", "true" ) ) );
        assertEquals( "    private oracle.communications.inventory.api.TimePeriod validFor;" + System.lineSeparator(),
                written( w -> listener.pluginAttributes( generator, w, site, "timeBound", "true" ) ) );
        String methods = written( w -> listener.pluginMethods( generator, w, site, "timeBound", "true" ) );
        assertTrue( methods.contains( "public oracle.communications.inventory.api.TimePeriod getValidFor() {" ) );
        assertTrue( methods.contains( "    public void setValidFor( oracle.communications.inventory.api.TimePeriod validFor ) {" ) );
        assertTrue( methods.contains( "Cannot set validFor on a deleted entity." ) );
        assertTrue( methods.contains( "private void synchronizeDates() {" ) );
        assertTrue( methods.contains( "protected void populateTimeBound() {" ) );
        // Setter code leaves out the populated field map unless the static flag is set.
        assertFalse( methods.contains( "_populatedFieldMap" ) );
        Configuration.generatePopulatedFieldMap = true;
        try {
            assertTrue( written( w -> listener.pluginMethods( generator, w, site, "timeBound", "true" ) )
                    .contains( "_populatedFieldMap.put( _fieldNamesMap.get( \"validFor\" ), Boolean.TRUE );" ) );
        } finally {
            // The flag is static and outlives this test, so it is reset even when the assertion
            // fails.
            Configuration.generatePopulatedFieldMap = false;
        }
        assertEquals( "        populateTimeBound();" + System.lineSeparator(),
                written( w -> listener.pluginPreStore( generator, w, site, "timeBound", "true" ) ) );
        // The statement targets a local named obj, which the caller's clone method must declare.
        assertTrue( written( w -> listener.pluginClone( generator, w, site, "timeBound", "true" ) )
                .contains( "obj.setValidFor( getValidFor() != null ? getValidFor().clone() : null );" ) );
        Set<AttributeDef> fields = listener.pluginFieldMap( site, "timeBound", "true" );
        assertEquals( 1, fields.size() );
        assertEquals( "validFor", fields.iterator().next().getName() );
    }

    @Test
    void trackableAndAccessControlledWriteTheirCode() throws Exception {
        EntityDef site = entity( "Site" );
        listener.parseCapability( site, "trackable", "true" );

        assertEquals( ", oracle.communications.inventory.api.Trackable",
                written( w -> listener.addExtendedInterface( w, "trackable", "true" ) ) );
        assertEquals( ", oracle.communications.inventory.api.AccessControlled",
                written( w -> listener.addExtendedInterface( w, "accessControlled", "true" ) ) );
        assertEquals( "", written( w -> listener.addExtendedInterface( w, "timeBound", "false" ) ) );

        // An overwritten setter returns true; createdDate's keeps the deleted-entity guard.
        String createdDate = written( w -> assertTrue( listener.overwriteSetter( generator, w, site,
                site.getAttribute( "createdDate" ), "trackable" ) ) );
        assertTrue( createdDate.startsWith( "    public void setCreatedDate( java.util.Date createdDate ) {" ) );
        assertTrue( createdDate.contains( "Cannot set createdDate on a deleted entity." ) );
        String lastModified = written( w -> assertTrue( listener.overwriteSetter( generator, w, site,
                site.getAttribute( "lastModifiedDate" ), "trackable" ) ) );
        assertTrue( lastModified.contains( "this.lastModifiedDate = lastModifiedDate;" ) );
        // lastModifiedDate's setter assigns without the isDeleted guard.
        assertFalse( lastModified.contains( "isDeleted()" ) );
        // createdUser is not overwritten: false and no text, so the caller writes the default
        // setter.
        assertEquals( "", written( w -> assertFalse( listener.overwriteSetter( generator, w, site,
                site.getAttribute( "createdUser" ), "trackable" ) ) ) );
        // A null writer is enough here, since this getter is not overwritten and the call writes
        // nothing.
        assertFalse( listener.overwriteGetter( generator, null, site, site.getAttribute( "createdDate" ), "trackable" ) );

        String persistent = written( w -> listener.pluginMethods( generator, w, site, "trackable", "true" ) );
        assertTrue( persistent.contains( "public void resetTrackable() {" ) );
        assertTrue( persistent.contains( "if ( this.isNew() )" ) );
        assertEquals( "        populateTrackable();" + System.lineSeparator(),
                written( w -> listener.pluginPreStore( generator, w, site, "trackable", "true" ) ) );
        // For a transient entity the trackable methods set lastModifiedDate directly instead of
        // checking isNew().
        site.setTransient( true );
        String transientCode = written( w -> listener.pluginMethods( generator, w, site, "trackable", "true" ) );
        assertTrue( transientCode.contains( "this.setLastModifiedDate( new java.util.Date() );" ) );
        assertFalse( transientCode.contains( "isNew()" ) );
    }

    @Test
    void inheritedCapabilityWritesNothing() throws Exception {
        EntityDef parent = entity( "Base" );
        listener.parseCapability( parent, "timeBound", "true" );
        listener.parseCapability( parent, "trackable", "true" );
        EntityDef child = entity( "Child" );
        child.setParent( parent );
        AttributeDef createdDate = parent.getAttribute( "createdDate" );

        // A child whose parent declares the capability gets no fields, methods, preStore or clone
        // code and an empty field map.
        for ( String capability : List.of( "timeBound", "trackable" ) ) {
            assertEquals( "", written( w -> {
                listener.pluginAttributes( generator, w, child, capability, "true" );
                listener.pluginMethods( generator, w, child, capability, "true" );
                listener.pluginPreStore( generator, w, child, capability, "true" );
                listener.pluginClone( generator, w, child, capability, "true" );
            } ) );
            assertTrue( listener.pluginFieldMap( child, capability, "true" ).isEmpty() );
        }
        // The accessor hooks still return true with no text, so a caller writes no default
        // accessor for an inherited attribute.
        assertEquals( "", written( w -> {
            assertTrue( listener.overwriteSetter( generator, w, child, createdDate, "trackable" ) );
            assertTrue( listener.overwriteGetter( generator, w, child, createdDate, "trackable" ) );
        } ) );
    }
}
