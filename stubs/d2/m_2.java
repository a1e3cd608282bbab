// Stand-in for the empty immutable list that Google Play Billing answers in place of purchases.
package d2;

import java.util.Collections;
import java.util.List;

public final class m_2 {

    @SuppressWarnings("rawtypes")
    public static final List e = Collections.emptyList();

    private m_2() {
    }
}
