package oracle.communications.tools.entityc;

/**
 * Settings of an entity compiler run.
 */
public class Configuration {

    /**
     * The folder that generated sources go under, in outputDir/src/&lt;package path&gt;.
     */
    public String outputDir;

    /**
     * When set, generated setters also mark the field in _populatedFieldMap.
     */
    public static boolean generatePopulatedFieldMap = false;
}
