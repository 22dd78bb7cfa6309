package oracle.communications.tools.entityc;

/**
 * Reports an entity definition that cannot be compiled.
 */
public class SemanticError extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message where in the definition the error is, e.g. "/package/entity/generateManager".
     */
    public SemanticError( String message ) {
        super( message );
    }
}
