// Compile-time placeholder, not the screen: the articles list starts ArticleDetailActivity with an Intent, and issue
// 10 (detail screens) writes the real one in src/main/java. Delete this file when its package enters the build.
package pl.norririo.treespot.application_basic.screen.article.detail

import androidx.appcompat.app.AppCompatActivity

class ArticleDetailActivity : AppCompatActivity()
