/*
 * Drives CoreCapabilityListener the way the entity compiler does, for two entities built in
 * memory. main registers Site and Equipment in one MetadataContainer and has the listener parse
 * their capabilities. It then prints each entity's attributes and writes Site's implementation
 * class to standard output through writeClass. Only after that does it call postProcessMetadata,
 * which writes under the folder given as the first argument, and it prints the managers and
 * Equipment.siteRef's annotations. The same listener, generator and entity objects serve every
 * step, so writeClass reads what parseCapability changed.
 */
import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import oracle.communications.tools.entityc.AttributeDef;
import oracle.communications.tools.entityc.ClassDef;
import oracle.communications.tools.entityc.Configuration;
import oracle.communications.tools.entityc.CoreCapabilityListener;
import oracle.communications.tools.entityc.EntityDef;
import oracle.communications.tools.entityc.EntityGenerator;
import oracle.communications.tools.entityc.MetadataContainer;

/**
 * Plays the entity compiler's part for CoreCapabilityListener: reads two entities' capabilities,
 * writes Site's implementation class to standard output through the listener's hooks, then
 * post-processes the metadata, which writes the manager sources under &lt;outputDir&gt;/src.
 *
 * Run: java -cp target/classes example/EntityCompilerExample.java &lt;outputDir&gt;
 */
public class EntityCompilerExample {

    public static void main( String[] args ) throws Exception {
        MetadataContainer metadata = new MetadataContainer();
        Configuration config = new Configuration();
        // args[0] must be given, or this throws ArrayIndexOutOfBoundsException;
        // postProcessMetadata writes manager sources under outputDir/src/<package path>.
        config.outputDir = args[0];
        CoreCapabilityListener listener = new CoreCapabilityListener();
        EntityGenerator generator = new EntityGenerator( metadata, config );

        EntityDef site = entity( metadata, "Site" );
        // Each true boolean capability appends its attributes in call order, so Site ends with
        // startDate, endDate, the four tracking attributes, then partition, owner and permissions.
        listener.parseCapability( site, "timeBound", "true" );
        listener.parseCapability( site, "trackable", "true" );
        listener.parseCapability( site, "accessControlled", "true" );
        // With no interface attribute the manager interface defaults from the entity name, here
        // oracle.communications.platform.manager.SiteManager, and the two operations are kept as
        // ":create:read".
        listener.parseCapability( site, element(
                "<generateManager><operation name=\"create\"/><operation name=\"read\"/></generateManager>" ) );

        EntityDef equipment = entity( metadata, "Equipment" );
        AttributeDef attribute = new AttributeDef();
        attribute.setName( "site" );
        attribute.setJavaType( "com.example.inventory.Site" );
        // Marking site as a weak reference is what makes postProcessMetadata annotate its sibling
        // attribute siteRef.
        attribute.setWeakReference( true );
        equipment.getAttributes().add( attribute );
        attribute = new AttributeDef();
        attribute.setName( "siteRef" );
        attribute.setJavaType( "java.lang.String" );
        equipment.getAttributes().add( attribute );
        listener.parseCapability( equipment, element(
                "<generateManager interface=\"com.example.inventory.EquipmentManager\"/>" ) );

        // Entities print in insertion order, Site then Equipment, since the container keeps a
        // LinkedHashMap; declared attributes have a null capability and print without parentheses.
        for ( EntityDef entity : metadata.getEntities().values() ) {
            System.out.println( entity.getName() + " attributes:" );
            for ( AttributeDef a : entity.getAttributes() ) {
                System.out.println( "  " + a.getName() + " " + a.getJavaType()
                        + ( a.getCapability() == null ? "" : " (" + a.getCapability() + ")" ) );
            }
        }
        System.out.println();

        // A PrintWriter over an OutputStream buffers, so the flush below keeps the class text
        // ahead of the next System.out line.
        PrintWriter writer = new PrintWriter( System.out );
        writeClass( listener, generator, writer, site );
        writer.flush();
        System.out.println();

        // Runs after writeClass, so the class printed above shows the metadata before
        // post-processing; this call registers managers and adds annotations such as the one
        // printed below.
        listener.postProcessMetadata( metadata, config );
        for ( Map.Entry<String, ClassDef> manager : metadata.getManagers().entrySet() ) {
            System.out.println( "manager " + manager.getKey() + " -> " + manager.getValue().getJavaClass() );
        }
        System.out.println( "Equipment.siteRef annotations: " + equipment.getAttribute( "siteRef" ).getAnnotations() );
    }

    /**
     * The implementation class will be <name>DAO in the impl package; put replaces any entity
     * already registered under the same name.
     */
    private static EntityDef entity( MetadataContainer metadata, String name ) {
        EntityDef entity = new EntityDef();
        entity.setName( name );
        entity.setJavaInterface( "com.example.inventory." + name );
        entity.setImplPackage( "com.example.inventory.impl" );
        metadata.getEntities().put( name, entity );
        return entity;
    }

    private static Element element( String xml ) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) ).getDocumentElement();
    }

    /**
     * Writes the entity's implementation class, calling the listener's hooks where the compiler
     * does. EntityBase stands for the persistence runtime's entity base class.
     */
    private static void writeClass( CoreCapabilityListener listener, EntityGenerator generator,
                                    PrintWriter writer, EntityDef entity ) {
        Map<String, Object> capabilities = entity.getCapabilities();
        String className = entity.getName() + "DAO";
        writer.println( "package " + entity.getImplPackage() + ";" );
        writer.println();
        writer.print( "public class " + className + " extends EntityBase implements " + entity.getJavaInterface() );
        // Each true boolean capability appends ", <interface>", e.g. ",
        // oracle.communications.inventory.api.TimeBound"; a false one writes nothing.
        capabilities.forEach( ( name, value ) -> listener.addExtendedInterface( writer, name, value ) );
        writer.println( " {" );

        for ( AttributeDef a : entity.getAttributes() ) {
            listener.writeJavaAttribute( writer, a.getJavaType(), a.getName(), null, false );
        }
        capabilities.forEach( ( name, value ) -> listener.pluginAttributes( generator, writer, entity, name, value ) );

        for ( AttributeDef a : entity.getAttributes() ) {
            writer.println();
            // A hook returning true has written its own accessor, or chosen none, so the default
            // must be skipped; for trackable, createdDate and lastModifiedDate get custom setters
            // while createdUser takes the default.
            if ( ! listener.overwriteGetter( generator, writer, entity, a, a.getCapability() ) ) {
                // The getter name reuses setterName and drops "set": startDate gives setStartDate,
                // then StartDate, so getStartDate.
                writer.println( "    public " + a.getJavaType() + " get" + listener.setterName( a.getName() ).substring( 3 )
                        + "() { return " + a.getName() + "; }" );
            }
            if ( ! listener.overwriteSetter( generator, writer, entity, a, a.getCapability() ) ) {
                listener.writeSimpleSetterImpl( generator, writer, a.getJavaType(), a.getName(), "public" );
            }
        }
        capabilities.forEach( ( name, value ) -> listener.pluginMethods( generator, writer, entity, name, value ) );

        writer.println();
        writer.println( "    protected void preStore() {" );
        capabilities.forEach( ( name, value ) -> listener.pluginPreStore( generator, writer, entity, name, value ) );
        writer.println( "    }" );
        writer.println();
        writer.println( "    public Object clone() {" );
        // The local must be named obj because pluginClone writes statements such as
        // obj.setValidFor( ... ) against it.
        writer.println( "        " + className + " obj = (" + className + ") super.clone();" );
        capabilities.forEach( ( name, value ) -> listener.pluginClone( generator, writer, entity, name, value ) );
        writer.println( "        return obj;" );
        writer.println( "    }" );
        writer.println();
        capabilities.forEach( ( name, value ) -> {
            // Lists only the set that pluginFieldMap returns, for timeBound the single validFor
            // entry.
            for ( AttributeDef a : listener.pluginFieldMap( entity, name, value ) ) {
                writer.println( "    // field map entry: " + a.getName() + " " + a.getJavaType() );
            }
        } );
        writer.println( "}" );
    }
}
