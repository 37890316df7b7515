// Stand-in for the consent SDK's form (short name b_2) and its dismissed listener.
package e1;

public interface b_2 {

    interface a_2 {
        void a(e_2 formError);
    }
}
