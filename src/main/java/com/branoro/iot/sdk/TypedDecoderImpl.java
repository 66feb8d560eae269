package com.branoro.iot.sdk;

/**
 * 该类用于实现Datagram的数据类型解析，用来将二进制的datagram解析成可读的数据结构。
 */
public final class TypedDecoderImpl<Result extends Decoder> extends DatagramResolver {

    /**
     * Instantiates a new Typed resolver.
     *
     * @param resultType the result type
     */
    public TypedDecoderImpl(Class resultType) {
        super(resultType);
    }

    /**
     * Resolve result.
     *
     * @return the result
     */
    @Override
    public final Object resolve(ControlPacket datagram) throws IllegalAccessException, InstantiationException {
        // Returns null when no result type was given.
        if (resultType != null) {
            // resultType must be a Decoder subclass with a public no-arg constructor, otherwise
            // the reflective call throws.
            return ((Decoder) resultType.newInstance()).decode(datagram);
        }

        return null;
    }
}
