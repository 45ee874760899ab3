package app.sequence;

class SequenceBase extends IteratorSequencesKt {
}
