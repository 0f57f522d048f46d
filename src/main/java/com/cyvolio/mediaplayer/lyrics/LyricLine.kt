package com.cyvolio.mediaplayer.lyrics

/** One timed lyrics line; words is empty when the line has no word times. */
data class LyricLine(val startMs: Long, val text: String, val words: List<LyricWord> = emptyList())

/** One word of a line with the time it is sung at. */
data class LyricWord(val text: String, val startMs: Long)

private val LINE_TIME = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")
private val WORD_TIME = Regex("""<(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?>""")

private fun MatchResult.toMs(): Long {
    val (min, sec, frac) = destructured
    // ".5" is 500 ms, ".05" 50 ms and ".005" 5 ms.
    val fracMs = if (frac.isEmpty()) 0L else frac.padEnd(3, '0').take(3).toLong()
    return min.toLong() * 60_000L + sec.toLong() * 1_000L + fracMs
}

/**
 * Parses LRC text ("[mm:ss.xx] text", optionally "<mm:ss.xx>word" before each word) into lines
 * sorted by start time. A line with several time tags is repeated at each time; lines without a
 * time tag (metadata like "[ar:…]" included) are skipped. Null or untimed text gives an empty list.
 */
fun parseSyncedLyrics(text: String?): List<LyricLine> {
    if (text.isNullOrBlank()) return emptyList()
    val lines = mutableListOf<LyricLine>()
    for (raw in text.lines()) {
        var rest = raw.trim()
        val times = mutableListOf<Long>()
        while (true) {
            val m = LINE_TIME.find(rest)?.takeIf { it.range.first == 0 } ?: break
            times += m.toMs()
            rest = rest.substring(m.range.last + 1).trimStart()
        }
        if (times.isEmpty()) continue
        val words = mutableListOf<LyricWord>()
        val tags = WORD_TIME.findAll(rest).toList()
        tags.forEachIndexed { i, m ->
            val end = if (i + 1 < tags.size) tags[i + 1].range.first else rest.length
            val word = rest.substring(m.range.last + 1, end).trim()
            if (word.isNotEmpty()) words += LyricWord(word, m.toMs())
        }
        val plain = if (tags.isEmpty()) rest else words.joinToString(" ") { it.text }
        times.forEach { lines += LyricLine(it, plain, words) }
    }
    return lines.sortedBy { it.startMs }
}
