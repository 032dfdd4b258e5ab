package com.bratania.drawing;

/**
 * Pairs a layer type with start and end indexes.
 */
public class NodeSpan {
    public SelectedLayer.LayerType node;
    public int start;
    public int end;
}
