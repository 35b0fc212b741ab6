package g;

/**
 * Stand-in for the Ocean Engine SDK: its config, four switches and the callback.
 */
public class a_2 {
    public boolean i;
    public boolean j;
    public boolean k;
    public boolean m;
    public f.a_2 l;

    public void i(boolean value) {
        i = value;
    }

    public void j(boolean value) {
        j = value;
    }

    public void k(boolean value) {
        k = value;
    }

    public void m(boolean value) {
        m = value;
    }

    public void l(f.a_2 callback) {
        l = callback;
    }
}
