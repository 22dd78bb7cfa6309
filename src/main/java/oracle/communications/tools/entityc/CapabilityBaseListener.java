package oracle.communications.tools.entityc;

import java.io.PrintWriter;

/**
 * The base of capability listeners, holding the helpers they write generated Java with.
 */
public abstract class CapabilityBaseListener {

    /**
     * @return true for "true" in any case; false for null and anything else.
     */
    public boolean isTrue( String value ) {
        return Boolean.parseBoolean( value );
    }

    /**
     * @return "set" and the name with its first letter upper-cased.
     */
    public String setterName( String name ) {
        return "set" + Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
    }

    /**
     * Adds an interface to the implements list that the generator has begun.
     */
    public void writeExtendedInterface( PrintWriter writer, String interfaceName ) {
        writer.print( ", " );
        writer.print( interfaceName );
    }

    /**
     * Writes a field declaration, with no initializer when initialValue is null.
     */
    public void writeJavaAttribute( PrintWriter writer, String type, String name, String initialValue, boolean isTransient ) {
        writer.print( isTransient ? "    private transient " : "    private " );
        writer.print( type );
        writer.print( ' ' );
        writer.print( name );
        if ( initialValue != null ) {
            writer.print( " = " );
            writer.print( initialValue );
        }
        writer.println( ";" );
    }

    /**
     * Writes a setter that validates the change through the generator.
     */
    public void writeSimpleSetterImpl( EntityGenerator generator, PrintWriter writer, String type, String name, String access ) {
        writeSimpleSetterImpl( generator, writer, type, name, access, true );
    }

    /**
     * Writes a setter that assigns the field, after the generator's validation when validate is
     * true, marking the field in _populatedFieldMap when the configuration asks for it.
     */
    public void writeSimpleSetterImpl( EntityGenerator generator, PrintWriter writer, String type, String name, String access, boolean validate ) {
        writer.print( "    " );
        writer.print( access );
        writer.print( " void " );
        writer.print( setterName( name ) );
        writer.print( "( " );
        writer.print( type );
        writer.print( ' ' );
        writer.print( name );
        writer.println( " ) {" );
        if ( validate ) {
            generator.writeSetterValidationImpl( writer, type, name );
        }
        if ( Configuration.generatePopulatedFieldMap ) {
            writer.print( "        _populatedFieldMap.put( _fieldNamesMap.get( \"" );
            writer.print( name );
            writer.println( "\" ), Boolean.TRUE );" );
        }
        writer.print( "        this." );
        writer.print( name );
        writer.print( " = " );
        writer.print( name );
        writer.println( ";" );
        writer.println( "    }" );
    }
}
