/*
 * Deletes a file or directory recursively, children before parents; an exception at any level is
 * swallowed and skips that entry's deletion.
 */
package com.bravevo.ecom.utils

import java.io.File

object FilesUtils {

    fun deleteDirectoryTree(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()) {
                    deleteDirectoryTree(child)
                }
            }
            fileOrDirectory.delete()
        } catch (_: Exception) {
        }

    }
}
