/*
 * Starts the viewer: sets the platform look and feel, then passes a GraphML file and label column
 * to a DraroVioRunner.
 */
package drarovio.visualization.demo;

import prefuse.util.ui.UILib;

public class DraroVioMain
{
    public static final String GRAPH_FILE = "sample_foodweb.graphml";
    
    public static void main(String argv[])
    {
        UILib.setPlatformLookAndFeel();
        String graphFile = GRAPH_FILE;
        String label = "nodename";

        // Both arguments are needed; with fewer, the bundled sample file and the "nodename" column
        // are used.
        if (argv.length > 1)
        {
            graphFile = argv[0];
            label = argv[1];
        }

        DraroVioRunner draroVioRunner = new DraroVioRunner();
        draroVioRunner.run(graphFile, label);
    }
}
