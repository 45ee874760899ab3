package f1;

class j_2 extends f_2 {
}
