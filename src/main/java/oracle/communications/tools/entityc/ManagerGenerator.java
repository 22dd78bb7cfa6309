/*
 * Generates, for each entity whose capabilities carry a generateManager parameter map, a manager
 * interface and its implementation class as Java source files, then records the manager in the
 * shared metadata. generate walks the entities, builds a ClassDef from the map, and calls the
 * interface writer before the class writer. Each writer opens its file through getWriter, prints
 * the header, and emits methods chosen by substring checks on the operation string. The metadata
 * and config objects, which are not declared here and so come from EntityGenerator, are shared
 * state: config supplies the output directory, and metadata supplies the entities and receives the
 * managers.
 */
package oracle.communications.tools.entityc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Map;

public class ManagerGenerator extends EntityGenerator
{

    /**
     * Delegates entirely to EntityGenerator; the metadata and config fields used below are reached
     * through it.
     */
    public ManagerGenerator(MetadataContainer metadata, Configuration config)
            throws SemanticError
    {
        super(metadata, config);
    }

    /**
     * Entities with no generateManager map, or whose map has no mgrJavaInterface, produce nothing.
     * A SemanticError from either writer ends the loop, so later entities are not generated.
     */
    public void generate() throws SemanticError
    {
        Collection<EntityDef> defs = metadata.getEntities().values();

        for (EntityDef def : defs)
        {
            // The capability value is cast unchecked; a value that is not a Map fails here with a
            // ClassCastException.
            Map<String, String> params = (Map<String, String>) (def.getCapabilities().get("generateManager"));
            if (params == null)
            {
                continue;
            }

            String javaInterface = params.get("mgrJavaInterface");
            // The operation list is read from the parameter under key "all" and passed to both
            // generators. Without it, as with no operation named, every operation is generated.
            String operations = params.get("all");
            if(operations == null)
            {
                operations = ALL;
            }

            if(javaInterface == null)
            {
                continue;
            }

            JavaClassName jcn = new JavaClassName(javaInterface);
            // Only the simple name is kept, so an interface com.x.OrderManager gives the
            // implementation oracle.communications.platform.manager.impl.OrderManagerImpl,
            // whatever package the interface lives in.
            String name = jcn.getClassName();

            ClassDef classDef = new ClassDef();
            
            classDef.setJavaInterface(javaInterface);
            
            //always an implementation
            classDef.setJavaClass("oracle.communications.platform.manager.impl." + name + "Impl");
            // The manager is a plain class: no EJB JNDI name is set and no EJB class is requested.
            classDef.setEjbJndiName(null);
            classDef.setGenerateEjbClass(false);
            
            // Both writers read the same operations string, so their method sets match, except
            // that the class also gets find(long) when delete is selected without read.
            genereateJavaInterface(def, classDef, operations);
            generateJavaClass(def, classDef, operations);
            
            // Only the first ClassDef for a given interface name is registered. A later entity
            // naming the same interface still rewrites both source files, but the registry keeps
            // the earlier entry.
            if (metadata.getManager(classDef.getJavaInterface()) == null)
            {
                metadata.addManager(classDef.getJavaInterface(), classDef);
            }

        }
       
    }

    /**
     * Maps a fully qualified name to a path under outputDir/src and opens it for writing,
     * truncating any existing file; for example a.b.FooManager becomes
     * outputDir/src/a/b/FooManager.java. The caller owns the returned writer and must close it,
     * which also flushes it, since this PrintWriter has no auto-flush.
     */
    private PrintWriter getWriter(EntityDef entityDef, String javaClass) throws SemanticError
    {
        
        JavaClassName jcn = new JavaClassName(javaClass);
        String packageName = jcn.getPackageName();
        String fullDir = config.outputDir + File.separatorChar + "src" + File.separatorChar + packageName.replace('.', File.separatorChar);
        
        File parentDir = new File(fullDir);
        // The mkdirs result is not checked; a directory that cannot be made surfaces as the
        // FileNotFoundException below.
        parentDir.mkdirs();
        
        String className = jcn.getClassName();
        
        File out = new File(parentDir, className + ".java");
        
        System.out.println("writing " + out.getPath());
        
        FileOutputStream os = null;
        
        try
        {
            
            os = new FileOutputStream(out);
        }
        catch (FileNotFoundException x)
        {
            // The message names the entity's interface rather than the file, and the SemanticError
            // carries only the metadata path of the capability.
            System.err.println("ERROR: Create " + entityDef.getJavaInterface()
                    + " failed");
            throw new SemanticError("/package/entity/generateManager");
        }
        
        return new PrintWriter(os);

    }
    
    /**
     * Emits the banner comment and the package statement. It must be the first output, so that the
     * package declaration comes before the imports the callers print next.
     */
    private void generateHeader(PrintWriter writer, String packageName, String className)
    {
        writer.println("/*");
        writer.print(" * ");
        writer.print(className);
        writer.println(".java");
        writer.println(" * ");
        writer.println(" * [CODE-GENERATED]");
        writer.println(" */");
        writer.print("package ");
        writer.print(packageName);
        writer.println(";");
        writer.println();
    }

    /**
     * Returns without writing anything when either argument is null. The interface always declares
     * make(); create, update, delete and read each add their declarations when the operations
     * string contains that token or all.
     */
    protected void genereateJavaInterface(EntityDef entityDef, ClassDef classDef, String operations)
            throws SemanticError
    {
        if(entityDef == null || classDef == null)
        {
            return;
        }
        
        // The writer is opened outside the try, so an open failure throws before any close is
        // attempted; once it is open, the finally block closes it even if printing throws.
        PrintWriter writer = getWriter(entityDef, classDef.getJavaInterface());
        
        try
        {
            String javaInterface = classDef.getJavaInterface();
            JavaClassName jcn = new JavaClassName(javaInterface);
            String packageName = jcn.getPackageName();
            String mgrClassName = jcn.getClassName();
            String entityClassName = entityDef.getName();

            generateHeader(writer, packageName, mgrClassName);
            
            writer.println("import java.util.Collection;");
            writer.println();
            writer.println("import " + entityDef.getJavaInterface()  + ";");
            writer.println("import oracle.communications.platform.persistence.PersistenceManager;");
            writer.println();
            // The generated type name is the simple name of mgrJavaInterface, which matches the
            // file name getWriter chose.
            writer.println("public interface " + mgrClassName + " extends PersistenceManager {");
            writer.println();
            
            //make method
            writer.println("    /**");
            writer.println("     * Make hollow entity");
            writer.println("     *");
            writer.println("     * @return the hollow entity");
            writer.println("     * @exception IllegalArgumentException if the entity class was not found in the TypeRegistry");
            writer.println("     */");
            writer.println("    public " + entityClassName + " make();");
            writer.println();

            // contains is a substring test, so a list such as create,read selects create and read
            // here; separators and order do not matter.
            if(operations.contains(ALL) || operations.contains(CREATE))
            {
                writer.println("    /**");
                writer.println("     * Create the entity in the datastore.");
                writer.println("     *");
                writer.println("     * @param entity the new entity");
                writer.println("     * @return the created entity");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     * @exception IllegalArgumentException if the entity is null or this is not an persistent entity");
                writer.println("     * @exception TransactionRequiredException if this is J2EE application and there is no transaction");
                writer.println("     */");
                writer.println("    public " + entityClassName + " create(" + entityClassName + " entity);");
                writer.println();
            }

            if(operations.contains(ALL) || operations.contains(UPDATE))
            {

                writer.println("    /**");
                writer.println("     * Update the presisted entity.");
                writer.println("     * ");
                writer.println("     * @param entity the persisted entity");
                writer.println("     * @return the updated entity");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     * @exception IllegalArgumentException if the entity is null or this is not an persistent entity or if the entity is deleted");
                writer.println("     * @exception TransactionRequiredException if this is J2EE application and there is no transaction");
                writer.println("     */");
                writer.println("    public " + entityClassName + " update(" + entityClassName + " entity);");
                writer.println();
            }

            // Selecting delete declares both overloads, by entity and by id.
            if(operations.contains(ALL) || operations.contains(DELETE))
            {
                writer.println("    /**");
                writer.println("     * Delete the persisted entity.");
                writer.println("     * ");
                writer.println("     * @param entity the persisted entity");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     * @exception IllegalArgumentException if the entity is null or this is not an persistent entity");
                writer.println("     * @exception TransactionRequiredException if this is J2EE application and there is no transaction");
                writer.println("     */");
                writer.println("    public void delete(" + entityClassName + " entity);");
                writer.println();

                writer.println("    /**");
                writer.println("     * The delete the persisted entity by entity id.");
                writer.println("     * ");
                writer.println("     * @param entityId the persisted entity's entity id");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     * @exception IllegalArgumentException if the entity does not exist");
                writer.println("     * @exception TransactionRequiredException if this is J2EE application and there is no transactionpersisted entity");
                writer.println("     */");
                writer.println("    public void delete(long entityId);");
                writer.println();
            }

            // find(long) is declared only in this block, so with delete but not read the interface
            // has no find(long), though the class still defines one.
            if(operations.contains(ALL) || operations.contains(READ))
            {
                writer.println("    /**");
                writer.println("     * Find the entity by example.");
                writer.println("     * ");
                writer.println("     * @param entity the example entity");
                writer.println("     * @param parameters the attributes of the example entity to compose the criteria");
                writer.println("     * @return the list of entities which match the search criteria");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     * @exception IllegalArgumentException if the example entity or the parameters are null");
                writer.println("     */");
                writer.println("    public Collection<" + entityClassName + "> find(" + entityClassName + " entity, String... parameters);");
                writer.println();

                writer.println("    /**");
                writer.println("     * Find the entity by entity id.");
                writer.println("     * ");
                writer.println("     * @param entityId the persisted entity's entity id");
                writer.println("     * @return the entity with the matching entity id, null if the entity does not exist");
                writer.println("     * @exception IllegalStateException if this is J2SE application and this manager is closed");
                writer.println("     */");
                writer.println("    public " + entityClassName + " find(long entityId);");
                writer.println();
            }
            
            writer.println("}");
            
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Writes the implementation named by ClassDef.getJavaClass, which extends
     * PersistenceManagerBean and implements the interface written earlier. Each generated body
     * calls inherited methods (createEntity, updateEntity, deleteEntity, getObjectById), and find
     * by example goes through a FinderBean. Returns without writing when either argument is null.
     */
    protected void generateJavaClass(EntityDef entityDef, ClassDef classDef, String operations)
            throws SemanticError
    {
        if(entityDef == null || classDef == null)
        {
            return;
        }
        
        PrintWriter writer = getWriter(entityDef, classDef.getJavaClass());
        
        try
        {
            String javaClass = classDef.getJavaClass();
            JavaClassName jcn = new JavaClassName(javaClass);
            String packageName = jcn.getPackageName();
            String mgrClassName = jcn.getClassName();
            String entityName = entityDef.getName();
            // The default entity implementation is the entity name plus DAO, imported from the
            // entity's implementation package; for example Order becomes OrderDAO. A custom
            // implementation class replaces it only in the body of make(), and the DAO import is
            // printed either way.
            String entityClassName = entityName + "DAO";
            String entityImplClass = entityClassName;
            String customImpl = entityDef.getCustomImplementationClass();
            if(customImpl != null)
            {
                entityImplClass = customImpl;
            }
            
            generateHeader(writer, packageName, mgrClassName);
            
            writer.println("import java.util.Collection;");
            writer.println();
            writer.println("import " + entityDef.getJavaInterface()  + ";");
            writer.println("import " + entityDef.getImplPackage() + "." + entityClassName + ";");
            writer.println("import oracle.communications.platform.persistence.Finder;");
            writer.println("import oracle.communications.platform.persistence.impl.FinderBean;");
            writer.println("import oracle.communications.platform.persistence.impl.PersistenceManagerBean;");
            writer.println();
            // The interface is named by its fully qualified name here, so the generated class
            // needs no import for it.
            writer.println("public class " + mgrClassName + " extends PersistenceManagerBean implements " + classDef.getJavaInterface() + " {");
            writer.println();
            
            //make method
            writer.println("    public " + entityName + " make() {");
            // make() only instantiates the implementation class, so that class needs a public
            // no-argument constructor for the generated source to compile.
            writer.println("        return new " + entityImplClass + "();");
            writer.println("    }");
            writer.println();

         	//create method
            if(operations.contains(ALL) || operations.contains(CREATE))
            {
                writer.println("    public " + entityName + " create(" + entityName + " entity) {");
                writer.println("        return this.createEntity(entity);");
                writer.println("    }");
                writer.println();
            }

         	//update method
            if(operations.contains(ALL) || operations.contains(UPDATE))
            {
                writer.println("    public " + entityName + " update(" + entityName + " entity) {");
                writer.println("        return this.updateEntity(entity);");
                writer.println("    }");
                writer.println();
            }
         	
             //delete and find(long) method 
            if(operations.contains(ALL) || operations.contains(DELETE))
            {
                writer.println("    public void delete(" + entityName + " entity) {");
                writer.println("        this.deleteEntity(entity);");
                writer.println("    }");
                writer.println();

                // The id overload looks the entity up first and throws IllegalArgumentException
                // when it is missing, with a message such as Order with entity id 5 does not
                // exist. It calls find(long), which is why find(long) is emitted in this same
                // block.
                writer.println("    public void delete(long entityId) {");
                writer.println("        " + entityName + " entity = this.find(entityId);");
                writer.println("        if (entity == null) {");
                writer.println("            throw new IllegalArgumentException(\"" + entityName + "\" + \" with entity id \" + entityId + \" does not exist.\");");
                writer.println("        }");
                writer.println("        this.deleteEntity(entity);");
                writer.println("    }");
                writer.println();

                // Emitted with delete because delete(long) depends on it, even when read is not
                // selected.
                writer.println("    public " + entityName + " find(long entityId) {");
                writer.println("        return (" + entityName + ")this.getObjectById(" + entityName + ".class, entityId);");
                writer.println("    }");
                writer.println();
            }
            
            if(operations.contains(ALL) || operations.contains(READ))
            {
                //find(entity) method
                writer.println("    public Collection<" + entityName + "> find(" + entityName + " entity, String... parameters) {");
                // The generated finder is closed in finally, also when findByEntity throws; the
                // null check covers a FinderBean constructor that fails.
                writer.println("        Finder finder = null;");
                writer.println("        try {");
                writer.println("            finder = new FinderBean();");
                writer.println("            return (Collection<" + entityName + ">)finder.findByEntity(entity, parameters);");
                writer.println("        }");
                writer.println("        finally {");
                writer.println("            if (finder != null) {");
                writer.println("                finder.close();");
                writer.println("            }");
                writer.println("        }");
                writer.println("    }");
                writer.println();
                
                // Adds find(long) only when the delete block above did not emit it, so the class
                // never gets two find(long) methods: with read alone it comes from here, and with
                // delete,read it comes from the delete block.
                if(!operations.contains(ALL) && !operations.contains(DELETE) && operations.contains(READ))
                {
                    writer.println("    public " + entityName + " find(long entityId) {");
                    writer.println("        return (" + entityName + ")this.getObjectById(" + entityName + ".class, entityId);");
                    writer.println("    }");
                    writer.println();
                }
            }
            
            writer.println("}");
            

        }
        finally
        {
            // Closing flushes the buffered text to the file; without it the generated source could
            // be left empty or cut short.
            writer.close();
        }
        
    }
    
    /**
     * Operation tokens matched by substring against the operations string; ALL is also the default
     * when the map has no all entry.
     */
    public static final String ALL = "all";
    public static final String READ = "read";
    public static final String CREATE = "create";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";

}
