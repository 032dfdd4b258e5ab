package com.bratania.drawing;

/**
 * Pairs a layer type with a layer index and an element index.
 */
public class NodeSpan {
    public SelectedLayer.LayerType layerType;
    public int layerIndex;
    public int elementIndex;
}
