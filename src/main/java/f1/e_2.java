package f1;

class e_2 {
}
