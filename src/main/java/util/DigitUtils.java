package util;

/**
 * Turns strings of hexadecimal digits into numbers.
 */
public final class DigitUtils
{
    /**
     * Returns the value of each hex digit of the text, e.g. "1aF" gives 1, 10, 15. A character
     * that is not a hex digit gives -1.
     */
    public static int[] toDigits(String text)
    {
        // An empty text gives an empty array.
        int[] digits = new int[text.length()];
        for (int i = 0; i < digits.length; i++)
        {
            digits[i] = Character.digit(text.charAt(i), 16);
        }
        return digits;
    }


    /**
     * Returns each pair of hex digits of the text as one byte 0-255, e.g. "0aFF" gives 10, 255.
     * A last unpaired digit is left out.
     */
    public static int[] toByteValues(String text)
    {
        int[] values = new int[text.length() / 2];
        for (int i = 0; i < values.length; i++)
        {
            // The first digit is the high half: "a5" gives 10 << 4 | 5 = 165.
            values[i] = (Character.digit(text.charAt(2 * i), 16) << 4)
                      |  Character.digit(text.charAt(2 * i + 1), 16);
        }
        return values;
    }
}
