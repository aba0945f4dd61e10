/*
 * Mutable static state shared between screens; it lasts only as long as the process and starts
 * over from these values on restart.
 */
package org.galrito.fullhdvideoplayer.Utility;

public class Constant {
    /**
     * Folder openings since the last regular interstitial; VideoListActivity reads and resets it.
     */
    public static int FolderCount = 0;
    /**
     * True until the splash interstitial has been shown once.
     */
    public static boolean isLoad = true;
}
