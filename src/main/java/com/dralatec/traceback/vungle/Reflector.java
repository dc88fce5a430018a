/*
 * Finds an SDK class's own declared fields by exact type and by static and public modifiers. A
 * FieldDefBuilder collects the criteria, build fixes them in a FieldDef, and getFields tests each
 * field from getDeclaredFields against it. getFirstFieldOfType covers the common case of one type
 * and no modifier checks. Inherited fields are never searched, because only getDeclaredFields is
 * read.
 */
package com.dralatec.traceback.vungle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

// finds the fields of sdk classes by their type and modifiers
final class Reflector {

    // the first declared field of that type, made readable, or null
    Field getFirstFieldOfType(Class owner, Class type) {
        // Only the type is set here, so staticOnly and publicOnly stay false and a field with any
        // modifiers can match.
        List<Field> fields = getFields(owner, createFieldDefBuilder().ofType(type).build());
        if (fields.isEmpty()) {
            return null;
        }

        Field field = fields.get(0);
        // Needed so that callers can read or write a private SDK field through the returned Field.
        field.setAccessible(true);
        return field;
    }

    // the declared fields that match the definition, in declaration order
    List<Field> getFields(Class owner, FieldDef def) {
        List<Field> out = new ArrayList<Field>();
        for (Field field : owner.getDeclaredFields()) {
            if (def.matches(field)) {
                out.add(field);
            }
        }
        return out;
    }

    FieldDefBuilder createFieldDefBuilder() {
        return new FieldDefBuilder();
    }

    /**
     * Each flag narrows the match only when it is true, and a null type accepts any type, so a
     * definition with nothing set matches every declared field.
     */
    static final class FieldDef {
        private final Class type;
        private final boolean staticOnly;
        private final boolean publicOnly;

        private FieldDef(Class type, boolean staticOnly, boolean publicOnly) {
            this.type = type;
            this.staticOnly = staticOnly;
            this.publicOnly = publicOnly;
        }

        boolean matches(Field field) {
            int modifiers = field.getModifiers();
            // The type test is exact identity: ofType(String.class) matches a field declared as
            // String but not one declared as Object or CharSequence, and an int field does not
            // match Integer.class.
            return (type == null || field.getType() == type)
                    && (!staticOnly || Modifier.isStatic(modifiers))
                    && (!publicOnly || Modifier.isPublic(modifiers));
        }
    }

    /**
     * build copies the current values into a new FieldDef, so builder calls made after build do
     * not change a definition that is already built.
     */
    static final class FieldDefBuilder {
        private Class type;
        private boolean staticOnly;
        private boolean publicOnly;

        FieldDefBuilder ofType(Class type) {
            this.type = type;
            return this;
        }

        FieldDefBuilder staticOnly() {
            staticOnly = true;
            return this;
        }

        FieldDefBuilder publicOnly() {
            publicOnly = true;
            return this;
        }

        FieldDef build() {
            return new FieldDef(type, staticOnly, publicOnly);
        }
    }
}
