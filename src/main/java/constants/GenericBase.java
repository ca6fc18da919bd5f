package constants;

import model.Element;

/**
 * Empty abstract base whose type parameter is bounded to Element subtypes.
 */
public abstract class GenericBase<S extends Element> {	}
