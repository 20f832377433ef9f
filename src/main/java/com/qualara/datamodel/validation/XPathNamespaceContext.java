package com.qualara.datamodel.validation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * Simple helper class that will allow for XPathExpressions to be evaluated
 * using prefixes other than what the default namespace prefix may be
 */
class XPathNamespaceContext implements NamespaceContext {
    /**
     * Only explicitly added prefixes resolve; anything else returns null.
     */
    private Map<String, String> mapping = new HashMap<String, String>();

    public void addNamespaceMapping(String prefix, String uri) {
        mapping.put(prefix, uri);
    }

    @Override
    public String getNamespaceURI(String prefix) {
        if (mapping.containsKey(prefix)) {
            return mapping.get(prefix);
        } else {
            return null;
        }
    }

    @Override
    public String getPrefix(String namespaceURI) {
        // Reverse lookups are not supported; only prefix-to-URI resolution is provided.
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        throw new UnsupportedOperationException();
    }
}
