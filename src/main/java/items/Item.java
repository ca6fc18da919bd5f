package items;

/**
 * Element type of EmptyArrays.EMPTY; it declares no members.
 */
public class Item {
}
