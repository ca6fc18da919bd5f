package app.ui;

/**
 * Placeholder argument type for the {@link NewsDetailDirections} constructor.
 */
public class NoArgs {
}
