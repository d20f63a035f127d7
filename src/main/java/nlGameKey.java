/*
 * Static checks that turn a key event into a direction or fire, accepting either the canvas game
 * action or the number key 2, 8, 6, 4 or 5.
 */
import javax.microedition.lcdui.Canvas;

public class nlGameKey
{
    public static boolean isBrdUp(int kc, int ga){return ga==Canvas.UP || kc==Canvas.KEY_NUM2;}
    public static boolean isBrdDown(int kc, int ga){return ga==Canvas.DOWN || kc==Canvas.KEY_NUM8;}
    public static boolean isBrdRight(int kc, int ga){return ga==Canvas.RIGHT || kc==Canvas.KEY_NUM6;}
    public static boolean isBrdLeft(int kc, int ga){return ga==Canvas.LEFT || kc==Canvas.KEY_NUM4;}
    public static boolean isBrdFire(int kc, int ga){return ga==Canvas.FIRE || kc==Canvas.KEY_NUM5;}
    /**
     * Matches only the raw key codes -6 and -7; the game action is ignored.
     */
    public static boolean isTestBtn(int kc, int ga){return kc==-6 || kc==-7;}
}
