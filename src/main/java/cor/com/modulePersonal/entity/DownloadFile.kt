/*
 * Plain holder for a downloadable file's name, checksum, size, save path, id and URL.
 */
package cor.com.modulePersonal.entity

data class DownloadFile(var name: String = "",
                        var sha: String = "",
                        var size: Long = 0,
                        var savePath: String = "",
                        var id: String = "",
                        var url: String = "")
