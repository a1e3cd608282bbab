// Stand-in for Play in-app updates' factory holder: keeps the one update component of the process.
package f3;

import g3.c1_2;

public final class d_2 {

    public static c1_2 a;

}
