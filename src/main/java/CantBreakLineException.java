/**
 * Thrown by TextScanner when a line is wider than the line width and not even one character of it
 * fits.
 */
class CantBreakLineException extends Exception
{
}
