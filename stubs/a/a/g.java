// Stand-in for the tween engine's manager, under the obfuscated name the code uses (a.a.g): the
// live tweens (a) and whether they are paused (b). MenuScreen.render steps them and removes the
// finished ones; a tween's a(g) adds itself.
package a.a;

import java.util.ArrayList;
import java.util.List;

public final class g {

	public final List<a_2> a = new ArrayList<a_2>();
	public boolean b;
}
