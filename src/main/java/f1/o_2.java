package f1;

class o_2 extends m_2 {
}
