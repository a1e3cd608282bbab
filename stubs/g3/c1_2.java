// Stand-in for Play in-app updates' component: provides one update manager per component.
package g3;

import f3.b_2;
import f3.i_2;

public final class c1_2 {

    public final i_2 module;
    public final Provider h = new Provider();

    public c1_2(i_2 module) {
        this.module = module;
    }

    public final class Provider {

        private b_2 manager;

        public synchronized b_2 a() {
            if (manager == null) {
                manager = new b_2(module);
            }
            return manager;
        }

    }

}
