package f1;

/**
 * Declares nothing of its own, so it behaves exactly as e_2.
 */
class f_2 extends e_2 {
}
