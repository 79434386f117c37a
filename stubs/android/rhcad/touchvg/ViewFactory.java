// Stand-in for TouchVG's ViewFactory (rhcad.touchvg, not served): makes the helper of a small drawing view.
package rhcad.touchvg;

public class ViewFactory {
    public static IViewHelper createHelper() {
        return new DrawHelper();
    }
}
