package oracle.communications.tools.entityc;

/**
 * A generated class: its interface, its implementation and how it is deployed.
 */
public class ClassDef {

    private String javaInterface;
    private String javaClass;
    private String ejbJndiName;
    private boolean generateEjbClass;

    /**
     * @return the fully qualified name of the interface.
     */
    public String getJavaInterface() {
        return javaInterface;
    }

    /**
     * @param javaInterface the fully qualified name of the interface.
     */
    public void setJavaInterface( String javaInterface ) {
        this.javaInterface = javaInterface;
    }

    /**
     * @return the fully qualified name of the implementation class.
     */
    public String getJavaClass() {
        return javaClass;
    }

    /**
     * @param javaClass the fully qualified name of the implementation class.
     */
    public void setJavaClass( String javaClass ) {
        this.javaClass = javaClass;
    }

    /**
     * @param ejbJndiName the JNDI name of the EJB, or null for none.
     */
    public void setEjbJndiName( String ejbJndiName ) {
        this.ejbJndiName = ejbJndiName;
    }

    /**
     * @param generateEjbClass whether an EJB class is generated.
     */
    public void setGenerateEjbClass( boolean generateEjbClass ) {
        this.generateEjbClass = generateEjbClass;
    }
}
