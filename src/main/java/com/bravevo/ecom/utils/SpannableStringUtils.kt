/*
 * Builds SpannableStrings that bold, colour or strike text, or draw it in a font loaded from
 * assets. Each public method returns a span-free SpannableString for null or empty text. The
 * phrase methods style only the first place the phrase appears. Fonts go through a private
 * MetricAffectingSpan that checks a shared LRU cache before reading the typeface from the fonts
 * asset folder.
 */
package com.bravevo.ecom.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.LruCache
import timber.log.Timber

object SpannableStringUtils {

    fun boldPhraseInText(text: String?, phrase: String?): SpannableString {
        // With nothing to match, the text (empty for null) comes back with no spans.
        if (text == null || text.isEmpty() ||
                phrase == null || phrase.isEmpty()) return SpannableString(text ?: "")

        checkIsPhrasePartOfText(text, phrase)
        val spannable = SpannableString(text)
        // Only the first occurrence is styled, and a phrase absent from the text styles nothing.
        // Example: text "a b a" with phrase "a" bolds index 0 to 1.
        if (text.contains(phrase)) spannable.setSpan(StyleSpan(Typeface.BOLD), text.indexOf(phrase), text.indexOf(phrase) + phrase.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    fun colorizePhraseInText(text: String?, phrase: String?, color: Int): SpannableString {
        if (text == null || text.isEmpty() ||
                phrase == null || phrase.isEmpty()) return SpannableString(text ?: "")

        Preconditions.checkNotNull(text)
        Preconditions.checkNotNull(phrase)
        checkIsPhrasePartOfText(text, phrase)
        val spannable = SpannableString(text)
        // Uses the same first-occurrence range as the bold helper. SPAN_INCLUSIVE_INCLUSIVE makes
        // text inserted at either edge of the phrase take the colour as well.
        if (text.contains(phrase)) spannable.setSpan(ForegroundColorSpan(color), text.indexOf(phrase), text.indexOf(phrase) + phrase.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }

    /**
     * Only compares lengths and logs. It never throws, so a phrase absent from a longer text still
     * passes; the callers then leave the text unstyled.
     */
    private fun checkIsPhrasePartOfText(text: String, phrase: String) {
        Preconditions.checkNotNull(text)
        Preconditions.checkNotNull(phrase)
        if (phrase.length > text.length) Timber.e("Phrase must be a part of text.")
    }

    fun strikeWholeText(text: String?): SpannableString {
        if (text == null || text.isEmpty()) return SpannableString(text ?: "")

        Preconditions.checkNotNull(text)
        val spannable = SpannableString(text)
        // The range covers the whole text, so "abc" is struck from 0 to 3. EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either edge unstruck.
        spannable.setSpan(StrikethroughSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun fontWholeText(context: Context, text: String?, fontName: String?): SpannableString {
        if (text == null || text.isEmpty()) return SpannableString(text ?: "")
        val spannable = SpannableString(text)
        // On a cache miss, creating the span reads the font file from assets on the calling
        // thread.
        spannable.setSpan(TypefaceSpan(context, fontName), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Applies a typeface chosen by asset file name to both measuring and drawing of the spanned
     * text.
     */
    private class TypefaceSpan : MetricAffectingSpan {

        companion object {
            /**
             * Shared by all spans. It holds at most four typefaces and evicts the least recently
             * used one when a fifth name is added.
             */
            private val sTypefaceCache = LruCache<String, Typeface>(4)
        }

        private var mTypeface: Typeface? = null

        constructor(context: Context, typefaceName: String?) {
            mTypeface = sTypefaceCache.get(typefaceName)
            if (mTypeface == null) {
                val appContext = context.applicationContext
                // A name such as "Bold.ttf" resolves to fonts/Bold.ttf inside the app's assets.
                val typefaceAssetPath = String.format("fonts/%s", typefaceName)
                mTypeface = Typeface.createFromAsset(appContext.assets, typefaceAssetPath)
                // Only named fonts are cached, so a typeface loaded for a null name is created
                // again on every construction.
                typefaceName?.let { sTypefaceCache.put(it, mTypeface) }
            }
        }

        /**
         * Measuring and drawing set the same typeface and subpixel flag, so laid-out widths match
         * the drawn glyphs.
         */
        override fun updateMeasureState(p: TextPaint) {
            p.typeface = mTypeface
            p.flags = p.flags or Paint.SUBPIXEL_TEXT_FLAG
        }

        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = mTypeface
            tp.flags = tp.flags or Paint.SUBPIXEL_TEXT_FLAG
        }
    }
}
