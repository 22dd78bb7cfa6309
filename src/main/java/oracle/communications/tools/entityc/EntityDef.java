package oracle.communications.tools.entityc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity definition: its names, its capabilities and its attributes.
 */
public class EntityDef {

    private String name;
    private String javaInterface;
    private String implPackage;
    private String customImplementationClass;
    private boolean isTransient;
    private EntityDef parent;
    private Map<String, Object> capabilities = new LinkedHashMap<String, Object>();
    private List<AttributeDef> attributes = new ArrayList<AttributeDef>();

    /**
     * @return the entity name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the entity name.
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * @return the qualified name of the entity's interface.
     */
    public String getJavaInterface() {
        return javaInterface;
    }

    /**
     * @param javaInterface the qualified name of the entity's interface.
     */
    public void setJavaInterface( String javaInterface ) {
        this.javaInterface = javaInterface;
    }

    /**
     * @return the package of the implementation class, named entity name + "DAO".
     */
    public String getImplPackage() {
        return implPackage;
    }

    /**
     * @param implPackage the package of the implementation class.
     */
    public void setImplPackage( String implPackage ) {
        this.implPackage = implPackage;
    }

    /**
     * @return the class that managers make instead of the DAO, or null when none.
     */
    public String getCustomImplementationClass() {
        return customImplementationClass;
    }

    /**
     * @param customImplementationClass the class that managers make instead of the DAO.
     */
    public void setCustomImplementationClass( String customImplementationClass ) {
        this.customImplementationClass = customImplementationClass;
    }

    /**
     * @return whether the entity is not persisted.
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * @param isTransient whether the entity is not persisted.
     */
    public void setTransient( boolean isTransient ) {
        this.isTransient = isTransient;
    }

    /**
     * @param parent the entity this one extends, or null.
     */
    public void setParent( EntityDef parent ) {
        this.parent = parent;
    }

    /**
     * @return the capabilities in declaration order: a boolean capability's "true"/"false", or
     * generateManager's parameter map.
     */
    public Map<String, Object> getCapabilities() {
        return capabilities;
    }

    /**
     * @return the attributes in order.
     */
    public List<AttributeDef> getAttributes() {
        return attributes;
    }

    /**
     * @param name the attribute name.
     * @return the attribute of that name, or null.
     */
    public AttributeDef getAttribute( String name ) {
        for ( AttributeDef attribute : attributes ) {
            if ( name.equals( attribute.getName() ) ) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * @param name the capability name.
     * @return true when the parent, or any entity further up, has the capability.
     */
    public boolean inheritCapability( String name ) {
        for ( EntityDef ancestor = parent; ancestor != null; ancestor = ancestor.parent ) {
            if ( ancestor.capabilities.containsKey( name ) ) {
                return true;
            }
        }
        return false;
    }
}
