/*
 * Transcodes a GifDrawable resource into a byte-array resource. It takes the ByteBuffer the
 * drawable exposes and converts it with ByteBufferUtils.toBytes into a BytesResource.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> resource, @NonNull FileProcessCallback options) {
        GifDrawable gifData = resource.get();
        ByteBuffer byteBuffer = gifData.ooo0oo00o0();
        return new BytesResource(ByteBufferUtils.toBytes(byteBuffer));
    }
}
