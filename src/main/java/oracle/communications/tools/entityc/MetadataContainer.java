package oracle.communications.tools.entityc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entities that a compiler run reads and the managers generated for them.
 */
public class MetadataContainer {

    private Map<String, EntityDef> entities = new LinkedHashMap<String, EntityDef>();
    private Map<String, ClassDef> managers = new LinkedHashMap<String, ClassDef>();

    /**
     * @return the entities keyed by entity name, in insertion order.
     */
    public Map<String, EntityDef> getEntities() {
        return entities;
    }

    /**
     * @return the managers keyed by manager interface name.
     */
    public Map<String, ClassDef> getManagers() {
        return managers;
    }

    /**
     * @param javaInterface the manager interface name.
     * @return the manager registered for it, or null.
     */
    public ClassDef getManager( String javaInterface ) {
        return managers.get( javaInterface );
    }

    /**
     * Registers a manager, replacing any under the same interface name.
     */
    public void addManager( String javaInterface, ClassDef manager ) {
        managers.put( javaInterface, manager );
    }
}
