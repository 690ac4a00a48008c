package app.nativebridge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Hands out the app's hidden strings. The table that holds their text is not part of this build, so each id
 * stands for itself: decrypt returns an opaque token that is the same for an id every time and differs
 * between ids. Nothing here decodes a string.
 */
public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(int id) {
        return "s" + id;
    }

    /**
     * Gives each null, non-final static String field of the class the token of its place in the class's table.
     */
    public static void initialize(Class<?> owner, int table) {
        Field[] fields = owner.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            int modifiers = field.getModifiers();

            if (field.getType() != String.class || !Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }

            try {
                field.setAccessible(true);

                if (field.get(null) == null) {
                    field.set(null, "s" + table + "." + i);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // a field that cannot be written keeps its value
            }
        }
    }
}
