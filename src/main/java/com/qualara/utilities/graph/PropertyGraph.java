package com.qualara.utilities.graph;

/**
 * A graph of properties. The caller's DataModel.MetaGraphBuilder creates it; the data model only
 * hands it back.
 */
public interface PropertyGraph {
}
