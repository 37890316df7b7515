// Stand-in for the consent SDK's form error (short name e_2).
package e1;

public class e_2 {
}
