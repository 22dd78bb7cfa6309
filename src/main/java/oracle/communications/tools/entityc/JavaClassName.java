package oracle.communications.tools.entityc;

/**
 * Splits a fully qualified Java class name into its package and class names.
 */
public class JavaClassName {

    private String packageName;
    private String className;

    /**
     * @param qualifiedName the fully qualified name, e.g. "a.b.Foo".
     */
    public JavaClassName( String qualifiedName ) {
        int dot = qualifiedName.lastIndexOf( '.' );
        packageName = dot == -1 ? "" : qualifiedName.substring( 0, dot );
        className = qualifiedName.substring( dot + 1 );
    }

    /**
     * @return the text before the last '.', or "" when there is none.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the text after the last '.'.
     */
    public String getClassName() {
        return className;
    }
}
