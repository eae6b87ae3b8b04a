/*
 * Declares the contract for a sample entry: a box that is also a container of child boxes, with a
 * parent link, a file offset and a data reference index. Implementers are filled by parse from a
 * DataSource, given the header and content size. They keep a replaceable child list that can be
 * filtered by class, optionally recursively, and they write themselves to a channel.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;

import parser.BoxParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface SampleEntry extends Box, Container {
    @Override
    Container getParent();

    long getOffset();

    @Override
    void setParent(Container parent);

    int getDataReferenceIndex();

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    String getType();

    @Override
    long getSize();

    @Override
    ByteBuffer getByteBuffer(long start, long end) throws IOException;

    @Override
    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    void setBoxes(List<Box> boxes);

    @Override
    List<Box> getBoxes();

    @Override
    void getBox(WritableByteChannel writableByteChannel) throws IOException;

    @Override
    void writeContainer(WritableByteChannel writableByteChannel) throws IOException;

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz);

    @Override
    <T extends Box> List<T> getBoxes(Class<T> clazz, boolean recursive);
}
