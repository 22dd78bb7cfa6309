package oracle.communications.tools.entityc;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute of an entity, as declared or as added by a capability.
 */
public class AttributeDef {

    /**
     * The default value that stands for the date the entity is made.
     */
    public static final String CURRENT_DATE = "CURRENT_DATE";

    private String name;
    private String javaType;
    private boolean hidden;
    private boolean weakReference;
    private String capability;
    private CapabilityBaseListener capabilityListener;
    private String defaultValue;
    private boolean isTransient;
    private List<String> annotations = new ArrayList<String>();

    /**
     * @return the attribute name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the attribute name.
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * @return the fully qualified Java type.
     */
    public String getJavaType() {
        return javaType;
    }

    /**
     * @param javaType the fully qualified Java type.
     */
    public void setJavaType( String javaType ) {
        this.javaType = javaType;
    }

    /**
     * @param hidden whether the attribute is hidden from the entity's declared attributes.
     */
    public void setHidden( boolean hidden ) {
        this.hidden = hidden;
    }

    /**
     * @return whether the attribute is a weak reference, identified by its "Ref" attribute.
     */
    public boolean isWeakReference() {
        return weakReference;
    }

    /**
     * @param weakReference whether the attribute is a weak reference.
     */
    public void setWeakReference( boolean weakReference ) {
        this.weakReference = weakReference;
    }

    /**
     * @return the name of the capability that added the attribute, or null.
     */
    public String getCapability() {
        return capability;
    }

    /**
     * @param capability the name of the capability that added the attribute.
     */
    public void setCapability( String capability ) {
        this.capability = capability;
    }

    /**
     * @param capabilityListener the listener that handles the attribute's capability.
     */
    public void setCapabilityListener( CapabilityBaseListener capabilityListener ) {
        this.capabilityListener = capabilityListener;
    }

    /**
     * @param defaultValue the default value, e.g. {@link #CURRENT_DATE}.
     */
    public void setDefaultValue( String defaultValue ) {
        this.defaultValue = defaultValue;
    }

    /**
     * @param isTransient whether the attribute is not persisted.
     */
    public void setTransient( boolean isTransient ) {
        this.isTransient = isTransient;
    }

    /**
     * @return the annotations written on the attribute; never null.
     */
    public List<String> getAnnotations() {
        return annotations;
    }
}
