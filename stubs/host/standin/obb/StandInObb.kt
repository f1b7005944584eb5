// Stands in for the game's OBB file, whose art is not in the project.
// The OBB format here is plain: a zip whose entries are the image files, under drawable/ and drawable-xhdpi/
// (the folders BmpResourceProvider.resourceIdToBmp reads), one placeholder PNG per EnResourceId file name.
// Each PNG is one solid shape on a transparent background; its shape and colour tell the name's group apart.
// Made with java.awt.image / javax.imageio only (no android.graphics), so it also runs outside Robolectric.
package standin.obb

import jp.co.pelrira.diamond.provider.BmpResourceProvider
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

object StandInObb {

    private const val SIZE = 64

    /** One group of names: name prefix, ARGB colour, circle (true) or square (false). */
    private class Group(val prefix: String, val argb: Int, val circle: Boolean)

    // The first matching prefix wins; the last group takes every other name.
    private val groups = listOf(
        Group("image_", 0xFF2F7FE0.toInt(), true),          // avatars: blue circle
        Group("face_", 0xFFF08C1E.toInt(), true),           // avatar faces: orange circle
        Group("icon_", 0xFF2EAA4A.toInt(), false),          // avatar icons: green square
        Group("ranking_face_", 0xFF8E44AD.toInt(), true),   // ranking faces: purple circle
        Group("ranking_crown_", 0xFFE5C100.toInt(), false), // ranking crowns: gold square
        Group("anime_co_", 0xFFD83A3A.toInt(), false),      // concierge animation: red square
        Group("anime_sa_", 0xFF1AA6A6.toInt(), false),      // sandwich-man animation: teal square
        Group("anime_floor", 0xFF8C8C8C.toInt(), false),    // animation floor: grey square
        Group("", 0xFFE040E0.toInt(), false)                // anything else: magenta square
    )

    private val zip: ByteArray by lazy { build() }

    /** The OBB file's bytes (made once, then cached). */
    fun bytes(): ByteArray = zip

    private fun build(): ByteArray {
        val pngs = HashMap<Group, ByteArray>()
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            for (dir in listOf("drawable", "drawable-xhdpi")) {
                for (id in BmpResourceProvider.EnResourceId.values()) {
                    val group = groups.first { id.name.startsWith(it.prefix) }
                    z.putNextEntry(ZipEntry("$dir/${id.fulFileName}"))
                    z.write(pngs.getOrPut(group) { png(group) })
                    z.closeEntry()
                }
            }
        }
        return out.toByteArray()
    }

    private fun png(group: Group): ByteArray {
        val img = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB) // starts transparent
        val margin = 4
        val c = SIZE / 2.0
        val r = c - margin
        for (y in margin until SIZE - margin) {
            for (x in margin until SIZE - margin) {
                val dx = x + 0.5 - c
                val dy = y + 0.5 - c
                if (!group.circle || dx * dx + dy * dy <= r * r) img.setRGB(x, y, group.argb)
            }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return out.toByteArray()
    }
}
