package mask;

/**
 * The evaluator keeps one as a field; no member of it is used.
 */
public final class MaskHelper {
}
