package app.sequence;

class SequenceHelpers {
}
