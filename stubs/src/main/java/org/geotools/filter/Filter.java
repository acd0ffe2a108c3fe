// Stand-in for GeoTools 2.0's org.geotools.filter.Filter (not served by any registry).
// The project only passes filters around (read from an SLD rule's filter XML through a
// FilterHandler) and hands them to the SQLEncoder* classes. The stand-in's filter model is
// just PropertyFilter (property compared with a literal) and LogicFilter (AND / OR / NOT).
package org.geotools.filter;

public interface Filter
{
}
