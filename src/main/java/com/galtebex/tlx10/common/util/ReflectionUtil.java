/*
 * Reads entity fields by reflection: extractId unwraps a Hibernate proxy to its underlying
 * implementation, then searches that class and its superclasses for a field named id and casts its
 * value to Long.
 */
package com.galtebex.tlx10.common.util;

import java.lang.reflect.Field;

import org.hibernate.proxy.HibernateProxy;

public final class ReflectionUtil {

    private ReflectionUtil() {}

    public static Long extractId(Object object) {
        try {
            Object evaluateMe = stripHibernate(object);
            return (Long) extractValue(evaluateMe,
                    evaluateMe.getClass(), "id");
        }
        catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Climbs one superclass per failed lookup, so a field declared in any ancestor is found;
     * reaching Object without it throws NoSuchFieldException, which extractId wraps in
     * IllegalStateException.
     */
    private static Object extractValue(Object object, Class<?> aClazz, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        try {
            Field field = aClazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        }
        catch (NoSuchFieldException nsfe) {
            if (!Object.class.equals(aClazz)) {
                return extractValue(object, aClazz.getSuperclass(), fieldName);
            }

            throw new NoSuchFieldException();
        }
    }


    public static Object stripHibernate(final Object object) {
        Object returnMe = object;
        if ( object instanceof HibernateProxy ) {
            returnMe = ( (HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
        }
        return returnMe;
    }

    /**
     * Passing null as the instance reads a static field; an access failure yields null.
     */
    public static String getStringConstantValue(Field field) {
        try{
            return (String)field.get(null);
        }catch(IllegalAccessException ex){
            return null;
        }
    }
}
