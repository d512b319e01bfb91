/*
 * A RecyclerView adapter that shows a fixed test header row at adapter position 0 and one row per
 * article after it. dataSetChanged replaces the articles and rebuilds a matching array of their
 * ids. Binding stores each article row's list index in its view tag. One shared click listener
 * reads that tag and reports the index together with the id array, while the header reports its
 * own callback. The list can be empty, in which case only the header is shown.
 */
package com.norbefen.fitnessapp.screen.article

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.screen.utils.Images

class ArticleAdapter(private val mOnItemClick: OnItemClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the articles in display order; the article at index i is shown at adapter position i +
     * 1.
     */
    private val mArticleList: MutableList<Article> = mutableListOf()
    /**
     * Runs parallel to mArticleList and is rebuilt on every dataSetChanged; the whole array goes
     * with each click so the receiver can move between articles by index.
     */
    private lateinit var mIdArray: IntArray

    /**
     * Replaces all content: articles with ids 7, 4, 9 give mIdArray [7, 4, 9] and an item count of
     * 4.
     */
    fun dataSetChanged(articles: List<Article>) {
        mArticleList.clear()
        mArticleList.addAll(articles)
        mIdArray = IntArray(articles.size)
        for (i in mArticleList.indices) {
            mIdArray[i] = mArticleList[i].id
        }
        notifyDataSetChanged()
    }

    /**
     * Shared by all article rows; it depends on the tag that onBindViewHolder sets before the
     * listener is attached.
     */
    private val mInternalListener = View.OnClickListener { view ->
        mOnItemClick.onItemClick(
            view.tag as Int,
            mIdArray
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any type other than ITEM gets the test layout.
        if (viewType == ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false)
            viewHolder = ArticleHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_test, parent, false)
            viewHolder = TestHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER) {
            val holder = baseHolder as TestHolder
            holder.itemView.setOnClickListener { mOnItemClick.onTestClick() }
        } else {
            // The test header occupies position 0, so articles are shifted by one
            val holder = baseHolder as ArticleHolder
            holder.bind(mArticleList[position - 1])
            // The tag holds the list index, not the adapter position: the row at position 3 gets
            // tag 2, which indexes mIdArray.
            holder.itemView.tag = position - 1
            holder.itemView.setOnClickListener(mInternalListener)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still yields one row.
        return mArticleList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is ever the header.
        return if (position == 0) HEADER else ITEM
    }

    inner class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("DefaultLocale")
        fun bind(article: Article) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = article.title
            val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
            // The image must be non-null here, since !! throws otherwise.
            Images.loadImageFromAssets(ivImage, article.image!!)
        }
    }

    inner class TestHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClick {
        /**
         * position is an index into idArray, not an adapter position.
         */
        fun onItemClick(position: Int, idArray: IntArray)
        fun onTestClick()
    }

    companion object {
        /**
         * View type codes; they only need to differ from each other.
         */
        private const val HEADER = 1
        private const val ITEM = 0
    }
}
