package oracle.communications.tools.entityc;

import java.io.PrintWriter;

/**
 * Writes generated Java for the entities of a compiler run. The compiler hands it to each
 * capability listener hook.
 */
public class EntityGenerator {

    protected MetadataContainer metadata;
    protected Configuration config;

    /**
     * @param metadata the entities and managers of the run.
     * @param config the settings of the run.
     */
    public EntityGenerator( MetadataContainer metadata, Configuration config ) throws SemanticError {
        this.metadata = metadata;
        this.config = config;
    }

    /**
     * Writes the statements that open a generated setter: a guard that refuses to change a
     * deleted entity.
     */
    public void writeSetterValidationImpl( PrintWriter writer, String type, String name ) {
        writer.println( "        if ( isDeleted() ) {" );
        writer.print( "            throw new IllegalStateException( \"Cannot set " );
        writer.print( name );
        writer.println( " on a deleted entity.\" );" );
        writer.println( "        }" );
    }
}
