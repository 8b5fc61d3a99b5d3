package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 文件结果处理器
 *
 * @param <T> 处理的结果类型
 */
public interface FileResultHandler<T> {

    /**
     * 文件处理
     *
     * @param result        处理结果数据
     * @param tempFile      目标文件
     * @param fileCallback  文件处理回调
     */
    boolean handle(@NonNull T result, @NonNull File tempFile, @NonNull FileProcessCallback fileCallback);

}
