package androidx.annotation;

/** Marks a parameter or value that is never null (no served androidx.annotation artifact has it). */
public @interface RecentlyNonNull {
}
