/*
 * Adds four capabilities to the entity compiler's metadata and generated code. While parsing, it
 * appends hidden date and user attributes for timeBound and trackable, three String attributes for
 * accessControlled, and a parameter map for generateManager. While generating, it prints interface
 * names, a TimePeriod field, and Java source for accessor, synchronization and pre-store methods.
 * pluginAttributes, pluginMethods, pluginPreStore, pluginClone and pluginFieldMap each skip an
 * entity that inherits the capability, so these members appear only where the capability is first
 * declared. postProcessMetadata runs after parsing: it generates managers, drops replaced platform
 * managers, restores access-control attributes and annotates weak-reference attributes.
 */
package oracle.communications.tools.entityc;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CoreCapabilityListener extends CapabilityBaseListener {
    
    /* 
     * The "accessControlled" capability adds the attributes "partition", "owner", and "permissions" to the entity.
     */
    public static final String CAPABILITY_ACCESS_CONTROLLED       = "accessControlled";
    
    /* 
	 * The "timeBound" capability adds the attributes "startDate" and "endDate" to the entity.
	 */
	public static final String CAPABILITY_TIME_BOUND       = "timeBound";

	/*
	 *  The "trackable" capability adds the attributes "lastModifiedDate", "lastModifiedUser", "createdDate", and
	 * "createdUser" to the entity
	 */
	public static final String CAPABILITY_TRACKABLE       = "trackable";
	
	/*
	 * The "generateManager" capability implements all of the boilerplate manager code and allows the entity c compiler
	 * to generate additional methods in the manager implementation class.
	 */
    public static final String CAPABILITY_GENERATE_MANAGER       = "generateManager";

	/*
	 * The parameter "mgrJavaInterface" defines the interface that the managed entity is slated into.  This parameter in conjunction
	 * with the manager transaction script tool construct a manager interface and a manager implementation from a manager script and
	 * an entity.
	 */
    public static final String PARAMETER_MGR_JAVA_INTERFACE      = "mgrJavaInterface";

	/**
	 * This constant is used both as the key of the operations entry in the generateManager
	 * parameter map and as the value meaning every operation.
	 */
	public static final String PARAMETER_MGR_JAVA_OPERATIONS      = "all";

	/*
	 * This method allows the listener to process capabilities that are represented by a boolean value
	 * (which is represented by a String - "true"/"false").
	 */
    public void parseCapability( EntityDef entity, String capabilityName, String capabilityValue ) throws SemanticError {
        // Only accessControlled, timeBound and trackable are handled here; any other name, or a
        // value for which isTrue fails, leaves the entity unchanged.
        if ( CAPABILITY_ACCESS_CONTROLLED.equals( capabilityName ) ) {
            // We should probably want to generate this attr as a java.util.Map for efficient access and avoid making the string field too long.  We can add the facility here to do that and to have the partition/owner/permission information be collected via the manager and be treated as a dynamic attribute.
            if ( isTrue( capabilityValue ) ) {
                // Both tests keep a second declaration, or one already inherited, from appending
                // the same attributes again. Unlike the other two branches, enableAccessControlled
                // records the literal "true" rather than capabilityValue.
                if ( ! entity.inheritCapability(capabilityName) && entity.getCapabilities().get(capabilityName) == null ) {
                    enableAccessControlled(entity);
                }
            }
        } else if ( CAPABILITY_TIME_BOUND.equals( capabilityName ) ) {
            if ( isTrue( capabilityValue ) ) {
                if ( ! entity.inheritCapability(capabilityName) && entity.getCapabilities().get(capabilityName) == null ) {
                    // The capability is recorded before the attributes are added, so a repeated
                    // timeBound declaration on the same entity fails the check above.
                    entity.getCapabilities().put( capabilityName, capabilityValue );
                    AttributeDef attrDef = new AttributeDef();
                    // startDate
                    attrDef.setName( "startDate" ); 
                    attrDef.setJavaType("java.util.Date");   
                    attrDef.setHidden(true);                 
                    attrDef.setWeakReference( false );
                    attrDef.setCapability( CAPABILITY_TIME_BOUND );
                    attrDef.setCapabilityListener(this);
                    // Only startDate gets the current-date default; endDate below has none, and
                    // the generated populateTimeBound fills a null end date with the maximum date
                    // before a store.
                    attrDef.setDefaultValue(AttributeDef.CURRENT_DATE);    
                    entity.getAttributes().add( attrDef );
                    // A new AttributeDef is needed for each attribute because the entity keeps the
                    // object itself; reusing attrDef would change the startDate entry already
                    // added.
                    attrDef = new AttributeDef();
                    // endDate
                    attrDef.setName( "endDate" ); 
                    attrDef.setJavaType("java.util.Date"); 
                    attrDef.setHidden(true);                              
                    attrDef.setWeakReference( false );
                    attrDef.setCapability( CAPABILITY_TIME_BOUND );
                    attrDef.setCapabilityListener(this);
                    entity.getAttributes().add( attrDef );
               }
            }
        } else if ( CAPABILITY_TRACKABLE.equals( capabilityName ) ) {
            if ( isTrue( capabilityValue ) ) {
                if ( ! entity.inheritCapability(capabilityName) && entity.getCapabilities().get(capabilityName) == null ) {
                    // Records the capability before adding the four attributes, so a repeated
                    // trackable declaration adds nothing.
                    entity.getCapabilities().put( capabilityName, capabilityValue );
                    AttributeDef attrDef = new AttributeDef();
                    // modificationDate
                    attrDef.setName( "lastModifiedDate" );
                    attrDef.setJavaType("java.util.Date");
                    attrDef.setHidden(true);
                    attrDef.setWeakReference( false );
                    attrDef.setCapability( CAPABILITY_TRACKABLE );
                    attrDef.setCapabilityListener(this);
                    entity.getAttributes().add( attrDef );
                    attrDef = new AttributeDef();
                    // modificationUser
                    attrDef.setName( "lastModifiedUser" );
                    attrDef.setJavaType("java.lang.String");
                    attrDef.setHidden(true);
                    attrDef.setWeakReference( false );
                    attrDef.setCapability( CAPABILITY_TRACKABLE );
                    attrDef.setCapabilityListener(this);
                    // The two user attributes are Strings and the two date attributes are
                    // java.util.Date; the generated resetTrackable and populateTrackable refer to
                    // all four fields by these names.
                    entity.getAttributes().add( attrDef );
                    // creationDate
                    AttributeDef creationDate = new AttributeDef();
                    creationDate.setName( "createdDate" );
                    creationDate.setJavaType("java.util.Date");
                    creationDate.setHidden(true);
                    creationDate.setWeakReference( false );
                    creationDate.setCapability( CAPABILITY_TRACKABLE );
                    creationDate.setCapabilityListener(this);
                    entity.getAttributes().add( creationDate );
                    // creationUser
                    AttributeDef creationUser = new AttributeDef();
                    creationUser.setName( "createdUser" );
                    creationUser.setJavaType("java.lang.String");
                    creationUser.setHidden(true);
                    creationUser.setWeakReference( false );
                    creationUser.setCapability( CAPABILITY_TRACKABLE );
                    creationUser.setCapabilityListener(this);
                    entity.getAttributes().add( creationUser );
                }
            }
        }
    }

	/*
	 * This method allows the listener to process capabilities that are represented by an arbitrary xml structure.
	 */
    public void parseCapability( EntityDef def, Element root ) throws SemanticError {
        
        // Only an element named generateManager is handled; other elements are ignored.
        if (CAPABILITY_GENERATE_MANAGER.equals(root.getNodeName()) ) {
            String intf = root.getAttribute("interface");
            // DOM getAttribute returns an empty string for a missing attribute, so an absent or
            // blank interface falls through to the default name.
            if ( intf != null && intf.trim().length() == 0 )
                intf = null;
            
            // For example, an entity named Pipe with no interface attribute gets
            // oracle.communications.platform.manager.PipeManager.
            if ( intf == null )
                intf =  "oracle.communications.platform.manager." 
                        + def.getName()
                        + "Manager";
            
            Map<String, String> params = new HashMap<String, String>();
			params.put( PARAMETER_MGR_JAVA_INTERFACE, intf );
            // The map goes into the capabilities before it is complete; the operations entry is
            // put into the same map object below, so it still becomes visible through the
            // capability.
            def.getCapabilities().put( CAPABILITY_GENERATE_MANAGER, params );
			// getElementsByTagName matches operation elements at any depth below root, in document
			// order.
			NodeList operations = root.getElementsByTagName( "operation" );
			String oprtn = "";
			for ( int i = 0; i < operations.getLength(); i++ ) {
				Element node = (Element) operations.item( i );
				// Each name is prefixed with a colon, so operations create and read give
				// ":create:read".
				oprtn = oprtn+":"+node.getAttribute("name");
			}
			
			// An "all" operation or the full set of operations stands for all operations.
			if( oprtn.contains( PARAMETER_MGR_JAVA_OPERATIONS )) {
					oprtn = PARAMETER_MGR_JAVA_OPERATIONS ;
			}
			// The four checks are substring tests on the joined string; for example
			// ":read:create:delete:update" in any order becomes "all".
			if(oprtn.contains("create") && oprtn.contains("update")
			   && oprtn.contains("delete") && oprtn.contains("read")){
				oprtn = PARAMETER_MGR_JAVA_OPERATIONS;
			}
			// With no operation elements the joined string stays empty, and the two steps below
			// turn it into "all".
			if ( oprtn != null && oprtn.trim().length() == 0 )
			    oprtn = null;

			if ( oprtn == null )
			    oprtn = PARAMETER_MGR_JAVA_OPERATIONS;
			
			// Stored under the key "all"; the value is either "all" or the colon-joined list such
			// as ":create:read".
			params.put( PARAMETER_MGR_JAVA_OPERATIONS, oprtn);
        }
    }
    
    /**
     * Called from parseCapability and from postProcessMetadata; a null entity is a no-op.
     */
    public void enableAccessControlled( EntityDef entity ) {
        if ( entity == null )
            return;

        // Stores the string "true" so that later isTrue checks in addExtendedInterface and
        // postProcessMetadata see the capability as enabled.
        entity.getCapabilities().put( CAPABILITY_ACCESS_CONTROLLED, "true" );
        // The three attributes are Strings and are not marked hidden or weak, unlike the timeBound
        // and trackable attributes.
        AttributeDef attrDef = new AttributeDef();
        // partition
        attrDef.setName( "partition" );
        attrDef.setJavaType("java.lang.String");
        attrDef.setCapability( CAPABILITY_ACCESS_CONTROLLED );
        attrDef.setCapabilityListener(this);
        entity.getAttributes().add( attrDef );
        attrDef = new AttributeDef();
        // owner
        attrDef.setName( "owner" );
        attrDef.setJavaType("java.lang.String");
        attrDef.setCapability( CAPABILITY_ACCESS_CONTROLLED );
        attrDef.setCapabilityListener(this);
        entity.getAttributes().add( attrDef );
        attrDef = new AttributeDef();
        // permissions
        attrDef.setName( "permissions" );
        attrDef.setJavaType("java.lang.String");
        attrDef.setCapability( CAPABILITY_ACCESS_CONTROLLED );
        attrDef.setCapabilityListener(this);
        entity.getAttributes().add( attrDef );       
    }
        
    /*
     * Adds any interfaces required by the capability
     */
	public void addExtendedInterface( PrintWriter writer, String capabilityName, Object capabilityValue ) {

		// The value is cast to String only after the name matches one of these three capabilities,
		// so the Map stored for generateManager never reaches a cast here.
		if (CAPABILITY_ACCESS_CONTROLLED.equals( capabilityName ) ) {
			if ( isTrue( (String) capabilityValue ) ) {
				// The interface name is handed to writeExtendedInterface together with the writer;
				// timeBound likewise maps to TimeBound, which declares getValidFor and
				// setValidFor.
				String interfaceName = "oracle.communications.inventory.api.AccessControlled";
				writeExtendedInterface( writer, interfaceName );
			}
		} else if ( CAPABILITY_TRACKABLE.equals( capabilityName ) ) {
			if ( isTrue( (String) capabilityValue ) ) {
				String interfaceName = "oracle.communications.inventory.api.Trackable";
				writeExtendedInterface( writer, interfaceName );
			}
		} else if ( CAPABILITY_TIME_BOUND.equals( capabilityName ) ) {
			if ( isTrue( (String) capabilityValue ) ) {
				String interfaceName = "oracle.communications.inventory.api.TimeBound";
				writeExtendedInterface( writer, interfaceName );
			}
		}

	}

	/*
	 * This method provides a method for generating additional attributes.
	 */
	@SuppressWarnings("unused")
    public void pluginAttributes( EntityGenerator generator,
                                  PrintWriter writer,
	                         	      EntityDef entity,
	                         	      String capabilityName,
	                         	      Object capabilityValue )  {
		// Only timeBound adds a field: validFor of type TimePeriod, which the methods written by
		// pluginMethods read and assign.
		if (CAPABILITY_TIME_BOUND.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					writeJavaAttribute( writer, "oracle.communications.inventory.api.TimePeriod", "validFor", null, false );
				}
			}
		}
	}
	
	/*
	 * This method provides a method to allow the plugin methods to overwrite getter methods.
	 */
	@SuppressWarnings("unused")
    public boolean overwriteGetter( EntityGenerator generator,
                                    PrintWriter writer,  
	                         	    EntityDef entity,                         	      
	                         	    AttributeDef attribute,
	                         	    String capability )  {
		// Returns true without writing anything when the entity inherits trackable; every other
		// case returns false.
		if ( CAPABILITY_TRACKABLE.equals(capability) ) {
			if ( entity.inheritCapability(CAPABILITY_TRACKABLE) ) 
				return true;
			
		}
		return false; 	
	}
	
	/*
	 * This method provides a method to allow the plugin methods to overwrite setter methods.
	 */
	@SuppressWarnings("unused")
    public boolean overwriteSetter( EntityGenerator generator,
                                    PrintWriter writer,
                                    EntityDef entity,                                    
	                         	    AttributeDef attribute,
	                         	    String capability )  {		
		
		// For trackable attributes on an inheriting entity, true is returned with nothing written.
		// Otherwise only createdDate and lastModifiedDate get a setter written here; the two user
		// attributes return false.
		if ( CAPABILITY_TRACKABLE.equals(capability) )  {
			if ( entity.inheritCapability(CAPABILITY_TRACKABLE) ) 
				return true;
			else {				
				String name = attribute.getName();
				if ("createdDate".equals(name)) {
					if ( ! entity.inheritCapability(CAPABILITY_TRACKABLE) ) {
						writeSimpleSetterImpl( generator, writer, attribute.getJavaType(), attribute.getName(), "public" );										
					}
					return true;                                      
				}
				if ("lastModifiedDate".equals(name)) {
					if ( ! entity.inheritCapability(CAPABILITY_TRACKABLE) ) {
						// This call passes an extra false argument that the createdDate call above
						// does not.
						writeSimpleSetterImpl(generator, writer, attribute.getJavaType(), attribute.getName(), "public", false );										
					}
					return true;                                         
				}                                                   
			}
		}
		return false; 
	}

	/*
	 * This method provides a method for generating additional methods.
	 */
    public void pluginMethods( EntityGenerator generator,
                               PrintWriter writer,
	                         	      EntityDef entity,
	                         	      String capabilityName,
	                         	      Object capabilityValue )  {
		if (CAPABILITY_TIME_BOUND.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					writer.println();
					// The generated getter builds a TimePeriod from the entity's own dates on
					// first use. The three-argument constructor sets the listener only after both
					// dates, so building it does not call back into setValidFor.
					writer.println( "    public oracle.communications.inventory.api.TimePeriod getValidFor() {" );
					writer.println( "        if (validFor == null) {" );
					writer.println( "            validFor = new oracle.communications.inventory.api.TimePeriod(getStartDate(), getEndDate(), this);" );
					writer.println( "        }" );
					writer.println( "        else {" );
					// An existing period may still point at another entity, for example one copied
					// by clone, so the listener is reset to this entity on each read.
					writer.println( "            validFor.setListener(this);" );
					writer.println( "        }" );
					writer.println( "        return validFor;" );
                    writer.println( "    }" );
					writer.println();
                    String name = "validFor";
                    String type = "oracle.communications.inventory.api.TimePeriod";
                    writer.print("    public void ");
                    writer.print(setterName( name ));
                    writer.print("( ");
                    writer.print( type );
                    writer.print( ' ' );
                    writer.print( name );
                    writer.println(" ) {");
                    // The generated validation lines come from the generator before the field is
                    // assigned.
                    generator.writeSetterValidationImpl( writer, type, name );
                    // Configuration.generatePopulatedFieldMap is read at generation time; when
                    // set, the setter also marks validFor as populated in _populatedFieldMap.
                    if (Configuration.generatePopulatedFieldMap) {
                        writer.print("        _populatedFieldMap.put( _fieldNamesMap.get( \"");
                        writer.print( name );
                        writer.println("\" ), Boolean.TRUE );");
                    }
                    writer.print("        this.");
                    writer.print(name);
                    writer.print(" = ");
                    writer.print(name);
                    writer.println(";");
					// Rebinding the listener makes later setStartDate or setEndDate calls on the
					// period come back to this setter, which then copies the new dates through
					// synchronizeDates.
					writer.println("        if (validFor != null) { ");
					writer.println("            validFor.setListener(this); ");
					writer.println("        } ");
                    // Every TimePeriod setter notifies its listener through setValidFor, so this
                    // call is how changes to the period reach the entity's startDate and endDate
                    // fields.
                    writer.println("        synchronizeDates();");
                    writer.println("    }");
                    
					// synchronizeDates() copies the dates of validFor into startDate and endDate.
					// A null validFor or a null start date clears startDate; a null validFor or a
					// null end date sets endDate to the maximum date.
					writer.println();
                    writer.println("    private void synchronizeDates() {");
                    // TimePeriod.getEndDate reports the maximum date as null, so a null end date
                    // from the period is turned back into maxDate here and the entity's endDate
                    // stays non-null. For example, a period created with end date null stores
                    // maxDate, returns null from getEndDate, and the entity keeps maxDate.
                    writer.println("        java.util.Date maxDate = oracle.communications.platform.util.Utils.getMaxDate();");
                    writer.println("        if (validFor == null) {");
                    writer.println("            if (getStartDate() != null) {");
                    writer.println("                setStartDate(null);");
                    writer.println("            }");
                    writer.println("            if (getEndDate() != null && !getEndDate().equals(maxDate)) {");
                    writer.println("                setEndDate(maxDate);");
                    writer.println("            }");
                    writer.println("        }");
					writer.println("        else {");
					writer.println("            java.util.Date validForStartDate = validFor.getStartDate();");
					writer.println("            java.util.Date validForEndDate = validFor.getEndDate();");
                    writer.println("            if (validForStartDate == null) {");
                    writer.println("                if (getStartDate() != null) {");
                    writer.println("                    setStartDate(null);");
                    writer.println("                }");
                    writer.println("            }");
					// Each date is written only when it differs, so an unchanged period sets no
					// entity fields.
					writer.println("            else if (!validForStartDate.equals(getStartDate())) {");
					writer.println("                setStartDate(validForStartDate);");
					writer.println("            }");
                    writer.println("            if (validForEndDate == null) {");
                    writer.println("                if (getEndDate() != null && !getEndDate().equals(maxDate)) {");
					writer.println("                    setEndDate(maxDate);");
					writer.println("                }");
					writer.println("            }");
					writer.println("            else if (!validForEndDate.equals(getEndDate())) {");
					writer.println("                setEndDate(validForEndDate);");
					writer.println("            }");
                    writer.println("        }");
					writer.println("    }");
                    writer.println();
					// Called from the generated preStore through pluginPreStore, so a time-bound
					// entity is stored with endDate set to the maximum date rather than null.
					writer.println("    protected void populateTimeBound() {");
					writer.println("        if ( getEndDate() == null ) {");
					writer.println("            setEndDate( oracle.communications.platform.util.Utils.getMaxDate() );");
					writer.println("        }");
					writer.println("    }");
					writer.println();
                }
            }
		} else if (CAPABILITY_TRACKABLE.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					writer.println();
					writer.println( "    public void resetTrackable() {" );
					writer.println("        this.createdUser = null;");
					writer.println("        this.createdDate = null;");
					writer.println("        this.lastModifiedUser = null;");
					writer.println("        this.lastModifiedDate = null;");
					writer.println( "    }" );
					// Called from the generated preStore; createdDate is set once, at the first
					// store where it is still null.
					writer.println( "    protected void populateTrackable() {" );
					writer.println( "        if ( getCreatedDate() == null ) {" );
					writer.println( "            setCreatedDate(new java.util.Date());" );
					writer.println( "        }" );
                    writer.println();
					// Persistent entities keep lastModifiedDate when it is already set and the
					// entity is new or not dirty. For example, a stored entity with a date and
					// isDirty true gets the current time, while one with isDirty false keeps its
					// old date. Transient entities get the current time on every call.
					if ( ! entity.isTransient() ) {
					writer.println("        java.util.Date newLastModifiedDate = new java.util.Date();");
					writer.println("        if ( this.getLastModifiedDate() != null ) {");
                    writer.println("            // Only set the lastModifiedDate once for new entity.");
                    writer.println("            if ( this.isNew() )");
                    writer.println("                newLastModifiedDate = null;");
					writer.println("            // If not dirty, don't set the last modified date.");
					writer.println("            else if ( !this.isDirty() )");
					writer.println("                newLastModifiedDate = null;");
					writer.println("        }");
					writer.println("        if ( newLastModifiedDate != null ) {");
					writer.println("            this.setLastModifiedDate( newLastModifiedDate );");
					writer.println("        }");
					} else {
						writer.println("        this.setLastModifiedDate( new java.util.Date() );");
					}
					writer.println( "    }" );
				}
			}
		}
	}
    
    /*
     * This method provides a method for generating methods in preStore method.
     */ 
    public void pluginPreStore(EntityGenerator generator, PrintWriter writer, EntityDef entity, 
    		String capabilityName, Object capabilityValue) {
    	if ( CAPABILITY_TIME_BOUND.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					// The emitted line calls the populateTimeBound method written by
					// pluginMethods, so these two hooks must agree on the entity inheriting
					// timeBound or not.
					writer.println( "        populateTimeBound();" );			
				}
			}
		}else if (CAPABILITY_TRACKABLE.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					writer.println( "        populateTrackable();" );
				}
			}
		}
    }
    
    /*
     * This method provides a method for generating methods in clone method.
     */ 
    public void pluginClone(EntityGenerator generator, PrintWriter writer, EntityDef entity, 
    		String capabilityName, Object capabilityValue) {
    	if ( CAPABILITY_TIME_BOUND.equals( capabilityName )) {
			if ( isTrue( (String)capabilityValue ) ) {
				if ( ! entity.inheritCapability(capabilityName) ) {
					// TimePeriod.clone shares the dates and keeps the original entity as listener;
					// the copy's setValidFor then rebinds the listener to obj and copies the dates
					// into obj.
					writer.println( "        obj.setValidFor( getValidFor() != null ? getValidFor().clone() : null );" );			
				}
			}
		}
    }

    /**
     * Always returns a set, empty unless timeBound is enabled and not inherited.
     */
    public Set<AttributeDef> pluginFieldMap( EntityDef entity, String capabilityName, Object capabilityValue ) {
        Set<AttributeDef> result = new HashSet<AttributeDef>();
        AttributeDef attr = null;
        if ( CAPABILITY_TIME_BOUND.equals( capabilityName ) ) {
            if ( isTrue( (String)capabilityValue ) ) {
                if ( ! entity.inheritCapability(capabilityName) ) {
                    attr = new AttributeDef();
                    attr.setName( "validFor" );
                    attr.setJavaType( "oracle.communications.inventory.api.TimePeriod" );
                    // validFor is marked transient; its contents are kept in startDate and endDate
                    // through synchronizeDates.
                    attr.setTransient( true );
                    result.add( attr );
                }
            }
        }
        return result;
    }

    public void postProcessMetadata( MetadataContainer metadata, Configuration config ) throws SemanticError {
        // Managers are generated first, then removeCoreManagers prunes the result before the
        // entity loop runs.
        ManagerGenerator mgrGenerator = new ManagerGenerator(metadata, config);
        mgrGenerator.generate();
        
        removeCoreManagers(metadata); // Don't allow the platform managers to be rebuilt
        
        Collection<EntityDef> entities = metadata.getEntities().values();
        
        for(EntityDef entity : entities) {
            // The stored value is always a String for this capability, either "true" from
            // enableAccessControlled or the declared value.
            String value = (String)(entity.getCapabilities().get(CoreCapabilityListener.CAPABILITY_ACCESS_CONTROLLED));
            if ( value != null && isTrue(value) ) {
                // The attributes are added only when one of partition/owner/permissions is missing.
                if ( entity.getAttribute("permissions") == null || entity.getAttribute("owner") == null || entity.getAttribute("partition") == null ) {
                    enableAccessControlled( entity );
                }
            }           
            
            //Add the IESWeakRefIdentifier Annotation to XXXRef attributes. 
            Collection<AttributeDef> attributes = entity.getAttributes();  
            // For example, a weak-reference attribute named site causes the annotation
            // @IESWeakRefIdentifier(fieldName="site") to be added to the attribute siteRef.
            for (AttributeDef anAttribute:attributes) {
            	if (anAttribute.isWeakReference()) {
            		String attributeName = anAttribute.getName();
            		AttributeDef annotatedAttribute = entity.getAttribute(attributeName+"Ref");
            		List <String> annotations = new ArrayList<String>();
            		annotations.add("@IESWeakRefIdentifier(fieldName=\""+attributeName+"\")");
            		annotatedAttribute.getAnnotations().addAll(annotations);
            	}
            }
        	
        }
    }
    
    /**
     * Removes a platform persistence manager when another manager interface carries the same
     * simple name.
     */
    protected void removeCoreManagers( MetadataContainer metadata ) {
        Map<String,ClassDef> managers = metadata.getManagers();
        
        Set<String> keys = managers.keySet();
        
        // Keys are collected first and removed after the loop, because removing entries while
        // iterating keySet would throw ConcurrentModificationException.
        Set<String> removes = new HashSet<String>();
        
        for ( String mgrIntf : keys ) {
            // lastIndexOf only tests that the substring occurs; for example a key
            // a.b.CharacteristicManager marks
            // oracle.communications.platform.persistence.CharacteristicManager for removal, while
            // that platform key alone marks nothing.
            if ( mgrIntf.lastIndexOf(".CharacteristicManager") != -1 && ! "oracle.communications.platform.persistence.CharacteristicManager".equals(mgrIntf) ) {
                removes.add("oracle.communications.platform.persistence.CharacteristicManager");
            }
            else if ( mgrIntf.lastIndexOf(".SpecManager") != -1 && ! "oracle.communications.platform.persistence.SpecManager".equals(mgrIntf) ) {
                removes.add("oracle.communications.platform.persistence.SpecManager");
            }
        }
        
        // The set holds each platform key at most once, however many keys matched.
        for ( String key : removes ) {
            managers.remove(key);
        }
    }
}
