/*
 * Checks the util classes. PortUtil is tested against a port the test holds open and then
 * releases, and URLUtil against the query string of a mock request. ReflectionUtil is tested on a
 * Hibernate proxy, a plain subclass, and public and private string constants. The reflection test
 * writes a Credential through the mapping session, so it needs the database that DatabaseTest sets
 * up.
 */
package com.galtebex.tlx10.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtebex.tlx10.common.DatabaseTest;
import com.galtebex.tlx10.common.configuration.ConfigurationProperties;
import com.galtebex.tlx10.common.persistence.UnitOfWork;
import com.galtebex.tlx10.common.persistence.entities.domain.mapping.Credential;

import jakarta.persistence.EntityManager;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.hibernate.proxy.HibernateProxy;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class UtilTest extends DatabaseTest {

    /**
     * Private constant read by reflection; getStringConstantValue must give null for it.
     */
    private static final String HIDDEN = "hidden";

    /**
     * Declares a private id only in the superclass, so the test can check that extractId searches
     * parent classes.
     */
    static class Base {
        private Long id = 7L;
    }

    static class Derived extends Base {
    }

    @Test
    void portsInUseAndNextAvailable() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, which stays taken until the socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
            assertTrue(PortUtil.isLocalPortInUse(port));
            assertTrue(PortUtil.isRemotePortInUse("localhost", port));
            // While the port is busy, the next free port is higher than it.
            assertTrue(PortUtil.nextAvailablePort(port) > port);
            assertTrue(PortUtil.nextAvailablePort("localhost", port) > port);
        }
        assertFalse(PortUtil.isLocalPortInUse(port));
        assertFalse(PortUtil.isRemotePortInUse("localhost", port));
        // After the socket closes, the search starts at the given port itself and returns it.
        assertEquals(port, PortUtil.nextAvailablePort(port));
    }

    @Test
    void requestParameters() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/logon/page");
        // Holds a repeated name, a name to skip, an encoded space, an empty value, an encoded
        // equals sign and a name that is literally null.
        request.setQueryString("a=1&skip=2&b=x%20y&c=&d%3D4&null=5&a=3");
        // With decoding on, a keeps both values in order, x%20y becomes x y, and d%3D4 is decoded
        // before splitting into d and 4. Both skip and null are left out.
        assertEquals(Map.of("a", List.of("1", "3"), "b", List.of("x y"), "c", List.of(""), "d", List.of("4")),
                URLUtil.getURLParameterMap(request, true, "skip"));
        // With decoding off, d%3D4 is not split and becomes the name d=4 with an empty value.
        assertEquals(List.of(""), URLUtil.getURLParameterMap(request, false).get("d=4"));
        // The string form keeps the raw encoded pairs in their original order and drops skip and
        // null.
        assertEquals("a=1&b=x%20y&c=&d%3D4&a=3", URLUtil.getURLParameterString(request, "skip"));
        assertEquals("/logon/page", URLUtil.getUrlWithoutParameters(request));
    }

    @Test
    void httpsOnlyForHttpsUrls() {
        assertTrue(URLUtil.isHttps("https://host/x"));
        assertFalse(URLUtil.isHttps("http://host/x"));
    }

    @Test
    void entityReflection() throws Exception {
        EntityManager mapping = UnitOfWork.getMappingSession();
        Credential credential = new Credential("frank", "FRANK1", null);
        mapping.persist(credential);
        mapping.flush();
        // Clearing the session makes getReference return an uninitialized proxy instead of the
        // managed Credential; the instanceof check depends on this.
        mapping.clear();
        Object proxy = mapping.getReference(Credential.class, credential.getId());
        assertTrue(proxy instanceof HibernateProxy);
        assertEquals(credential.getId(), ReflectionUtil.extractId(proxy));
        // stripHibernate unwraps the proxy to the real entity class.
        assertEquals(Credential.class, ReflectionUtil.stripHibernate(proxy).getClass());

        Derived derived = new Derived();
        // Found through Base, since Derived declares no id of its own.
        assertEquals(7L, ReflectionUtil.extractId(derived));
        // An object that is not a proxy is returned unchanged.
        assertSame(derived, ReflectionUtil.stripHibernate(derived));

        // A public String constant gives its value.
        assertEquals("TLAdminGroup", ReflectionUtil.getStringConstantValue(ConfigurationProperties.class.getField("ADMIN_GROUP")));
        assertNull(ReflectionUtil.getStringConstantValue(UtilTest.class.getDeclaredField("HIDDEN")));
    }
}
